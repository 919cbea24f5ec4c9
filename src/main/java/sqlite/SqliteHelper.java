/*
 * Reads, deletes and drops SQLite tables that mirror Java classes, naming each table after the
 * class's fully qualified name. Every operation passes its work as an SqlOperation to
 * SqliteHandler.run along with the stored handler. The callback stores its result in a one-element
 * array, which the outer method reads after run returns. Rows become entities through reflection:
 * public fields are matched to columns by name and converted by type in setEntityValue.
 */
package sqlite;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import interfaces.IMapping;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import utils.DateUtil;

public class SqliteHelper {

    /**
     * Created by getInstant with a null handler, which is passed as is to SqliteHandler.run on
     * every call.
     */
    private static SqliteHelper instant;

    private SqliteHandler sqliteHandler;

    public static SqliteHelper getInstant() {
        // The instance is built on the first call only, and later calls return that same object.
        if (instant == null) {
            instant = new SqliteHelper(null);
        }
        return instant;
    }

    public SqliteHelper(SqliteHandler sqliteHandler) {
        this.sqliteHandler = sqliteHandler;
    }

    public <T> List<T> createEntityList(final Class<T> clazz) {
        return createEntityList(clazz, null);
    }

    public <T> List<T> createEntityList(final Class<T> clazz, final String where) {
        return createEntityList(clazz, where, null);
    }

    /**
     * Builds "select * from <table>" and appends where and orderBy as raw SQL text, skipping
     * either one when it is null or empty; for class a.b.Item with where "x=1" and orderBy "y" the
     * query is "select * from a_b_Item where x=1 order by y".
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> createEntityList(final Class<T> clazz, final String where, final String orderBy) {
        // Holder so the callback can hand the result back
        final Object[] objects = new Object[1];
        SqliteHandler.run(sqliteHandler, new SqliteHandler.SqlOperation() {
            @Override
            public void run(SqliteHandler sqliteHandler) {
                List<T> list = new ArrayList<T>();
                // The list is stored before anything can fail, so a missing table, an empty result
                // or an exception still gives the caller a list, empty or holding only the rows
                // read before the error.
                objects[0] = list;
                Cursor cursor = null;
                try {
                    String table = getTableName(clazz);
                    // Checking first turns a missing table into an empty list instead of a failed
                    // query.
                    if (!sqliteHandler.exsitTable(table)) {
                        Log.i("sqlite", table + " table no exist");
                        return;
                    }
                    StringBuilder sqlQuery = new StringBuilder("select * from " + table);
                    if (!TextUtils.isEmpty(where)) {
                        sqlQuery.append(" where " + where);
                    }
                    if (!TextUtils.isEmpty(orderBy)) {
                        sqlQuery.append(" order by " + orderBy);
                    }
                    cursor = sqliteHandler.select(sqlQuery.toString());
                    if (cursor == null || cursor.getCount() == 0) {
                        return;
                    }

                    // getFields returns public fields only, inherited ones included, so non-public
                    // fields are never filled.
                    Field[] fields = clazz.getFields();

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        // Needs an accessible no-argument constructor; otherwise the exception is
                        // caught below and the loop ends.
                        T entity = clazz.newInstance();

                        // Entities implementing ISQLiteMapping also receive the row's _id column
                        // as their ID.
                        if (entity instanceof IMapping.ISQLiteMapping) {
                            ((IMapping.ISQLiteMapping) entity).getSqliteMapping().setID(cursor.getString(cursor.getColumnIndex("_id")));
                        }

                        for (Field f : fields) {
                            f.setAccessible(true);
                            int index = cursor.getColumnIndex(f.getName());
                            // A field whose column is absent or NULL keeps its default value.
                            if (index > -1 && !cursor.isNull(index)) {
                                setEntityValue(entity, f, cursor, index);
                            }
                        }

                        list.add(entity);
                        cursor.moveToNext();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // The early returns also pass through here, so the cursor and the handler are
                    // closed on every path.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (sqliteHandler != null) {
                        sqliteHandler.close();
                    }
                }
            }
        });

        return (List<T>) objects[0];
    }

    public boolean deleteAllEntity(final Class clazz) {
        final Boolean[] booleans = new Boolean[1];
        SqliteHandler.run(sqliteHandler, new SqliteHandler.SqlOperation() {
            @Override
            public void run(SqliteHandler sqliteHandler) {
                String table = getTableName(clazz);
                // A null where clause is passed through for every row of the table.
                booleans[0] = sqliteHandler.delete(table, null);
            }
        });
        return booleans[0];
    }

    public boolean deleteEntity(final Class clazz, final String where) {
        final Boolean[] booleans = new Boolean[1];
        SqliteHandler.run(sqliteHandler, new SqliteHandler.SqlOperation() {
            @Override
            public void run(SqliteHandler sqliteHandler) {
                String table = getTableName(clazz);
                booleans[0] = sqliteHandler.delete(table, where);
            }
        });
        return booleans[0];
    }

    public boolean dropEntity(final Class clazz) {
        final Boolean[] booleans = new Boolean[1];
        SqliteHandler.run(sqliteHandler, new SqliteHandler.SqlOperation() {
            @Override
            public void run(SqliteHandler sqliteHandler) {
                String table = getTableName(clazz);
                if (sqliteHandler.dropTable(table)) {
                    // Removes the dropped table from SqliteMapping's known tables so they stay in
                    // step with the database.
                    SqliteMapping.getExistTable().remove(table);
                    booleans[0] = true;
                } else {
                    booleans[0] = false;
                }
            }
        });
        return booleans[0];
    }

    /**
     * Tries the types in order, each matching both primitive and boxed forms. Booleans and bytes
     * are parsed from the column text, so only "true" in any case sets true. UUID and byte parsing
     * throw on malformed text, and createEntityList catches that. A field of any other type is
     * left unset.
     */
    public static void setEntityValue(Object obj, Field f, Cursor cursor, int index) throws IllegalAccessException {
        if (String.class.isAssignableFrom(f.getType())) {
            f.set(obj, cursor.getString(index));
        } else if (int.class.isAssignableFrom(f.getType()) || Integer.class.isAssignableFrom(f.getType())) {
            f.set(obj, cursor.getInt(index));
        } else if (boolean.class.isAssignableFrom(f.getType()) || Boolean.class.isAssignableFrom(f.getType())) {
            f.set(obj, Boolean.parseBoolean(cursor.getString(index)));
        } else if (UUID.class.isAssignableFrom(f.getType())) {
            f.set(obj, UUID.fromString(cursor.getString(index)));
        } else if (Date.class.isAssignableFrom(f.getType())) {
            f.set(obj, DateUtil.stringToDate(cursor.getString(index)));
        } else if (byte.class.isAssignableFrom(f.getType()) || Byte.class.isAssignableFrom(f.getType())) {
            f.set(obj, Byte.parseByte(cursor.getString(index)));
        } else if (long.class.isAssignableFrom(f.getType()) || Long.class.isAssignableFrom(f.getType())) {
            f.set(obj, cursor.getLong(index));
        } else if (float.class.isAssignableFrom(f.getType()) || Float.class.isAssignableFrom(f.getType())) {
            f.set(obj, cursor.getFloat(index));
        } else if (double.class.isAssignableFrom(f.getType()) || Double.class.isAssignableFrom(f.getType())) {
            f.set(obj, cursor.getDouble(index));
        }
    }

    /**
     * For example, class a.b.Item maps to table a_b_Item.
     */
    public static String getTableName(Class clazz) {
        return clazz.getName().replace(".", "_");
    }

}
