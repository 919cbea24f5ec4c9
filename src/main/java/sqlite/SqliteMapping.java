package sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import annotations.DatabaseAnnotation;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import utils.DateUtil;

/**
 * Stores one entity in its table (SqliteHelper.getTableName of its class). The columns are the
 * public fields marked with @IDatabaseAnnotation, plus the row id "_id". Values are bound as
 * parameters; the where and orderBy fragments are SQL written by the caller.
 */
public class SqliteMapping {

    /**
     * Tables known to exist, so that each is checked or created once per process.
     */
    private static final Set<String> existTable = Collections.synchronizedSet(new HashSet<String>());

    public static Set<String> getExistTable() {
        return existTable;
    }

    private final Object entity;
    private String id;

    public SqliteMapping(Object entity) {
        this.entity = entity;
    }

    /**
     * The row id ("_id") of the entity, null while it is not stored.
     */
    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    /**
     * Reads the first row of the table into the entity.
     */
    public boolean selectSingle() {
        return selectTop1(null, null);
    }

    /**
     * Reads the first row matching where, in orderBy order, into the entity.
     *
     * @return false when no row matched
     */
    public boolean selectTop1(final String where, final String orderBy) {
        final boolean[] result = new boolean[1];
        SqliteHandler.run(null, new SqliteHandler.SqlOperation() {
            @Override
            public void run(SqliteHandler handler) {
                String table = getTable();
                if (!handler.exsitTable(table)) {
                    return;
                }
                StringBuilder sql = new StringBuilder("select * from " + table);
                if (!TextUtils.isEmpty(where)) {
                    sql.append(" where ").append(where);
                }
                if (!TextUtils.isEmpty(orderBy)) {
                    sql.append(" order by ").append(orderBy);
                }
                sql.append(" limit 1");
                Cursor cursor = handler.select(sql.toString());
                try {
                    if (cursor.moveToFirst()) {
                        readRow(cursor);
                        result[0] = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        });
        return result[0];
    }

    /**
     * Replaces every row of the table with the entity, for tables that hold a single entity.
     */
    public boolean insertSingle() {
        final boolean[] result = new boolean[1];
        SqliteHandler.run(null, new SqliteHandler.SqlOperation() {
            @Override
            public void run(SqliteHandler handler) {
                String table = createTable(handler);
                handler.getDatabase().beginTransaction();
                try {
                    handler.delete(table, null);
                    result[0] = insert(handler, table);
                    if (result[0]) {
                        handler.getDatabase().setTransactionSuccessful();
                    }
                } finally {
                    handler.getDatabase().endTransaction();
                }
            }
        });
        return result[0];
    }

    /**
     * Updates the rows matching where with the entity's values, or inserts it when none match.
     */
    public boolean updateOrInsert(final String where) {
        final boolean[] result = new boolean[1];
        SqliteHandler.run(null, new SqliteHandler.SqlOperation() {
            @Override
            public void run(SqliteHandler handler) {
                String table = createTable(handler);
                try {
                    if (handler.update(table, getValues(), where) > 0) {
                        result[0] = true;
                    } else {
                        result[0] = insert(handler, table);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        return result[0];
    }

    /**
     * Deletes the entity's row, found by its row id.
     *
     * @return false when the entity has no row id or nothing was deleted
     */
    public boolean delete() {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        final boolean[] result = new boolean[1];
        SqliteHandler.run(null, new SqliteHandler.SqlOperation() {
            @Override
            public void run(SqliteHandler handler) {
                String table = getTable();
                if (!handler.exsitTable(table)) {
                    return;
                }
                result[0] = handler.getDatabase().delete(table, "_id = ?", new String[]{id}) > 0;
                if (result[0]) {
                    id = null;
                }
            }
        });
        return result[0];
    }

    private String getTable() {
        return SqliteHelper.getTableName(entity.getClass());
    }

    private boolean insert(SqliteHandler handler, String table) {
        long rowId = handler.insert(table, getValues());
        if (rowId == -1) {
            return false;
        }
        id = String.valueOf(rowId);
        return true;
    }

    /**
     * Creates the table when it does not exist yet.
     */
    private String createTable(SqliteHandler handler) {
        String table = getTable();
        if (!existTable.contains(table) || !handler.exsitTable(table)) {
            StringBuilder sql = new StringBuilder("create table if not exists " + table + " (_id integer primary key autoincrement");
            for (Field f : entity.getClass().getFields()) {
                DatabaseAnnotation.IDatabaseAnnotation a = f.getAnnotation(DatabaseAnnotation.IDatabaseAnnotation.class);
                if (a != null) {
                    sql.append(", ").append(f.getName()).append(' ').append(a.type());
                }
            }
            handler.execSQL(sql.append(')').toString());
            existTable.add(table);
        }
        return table;
    }

    private ContentValues getValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field f : entity.getClass().getFields()) {
                if (!f.isAnnotationPresent(DatabaseAnnotation.IDatabaseAnnotation.class)) {
                    continue;
                }
                Object v = f.get(entity);
                String name = f.getName();
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
                    values.put(name, ((Number) v).longValue());
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(name, ((Number) v).doubleValue());
                } else if (v instanceof Date) {
                    values.put(name, DateUtil.dateToString((Date) v));
                } else {
                    // Strings, UUIDs and booleans are stored as text, as SqliteHelper reads them.
                    values.put(name, v.toString());
                }
            }
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
        return values;
    }

    private void readRow(Cursor cursor) throws IllegalAccessException {
        id = cursor.getString(cursor.getColumnIndex("_id"));
        for (Field f : entity.getClass().getFields()) {
            if (!f.isAnnotationPresent(DatabaseAnnotation.IDatabaseAnnotation.class)) {
                continue;
            }
            int index = cursor.getColumnIndex(f.getName());
            if (index > -1 && !cursor.isNull(index)) {
                SqliteHelper.setEntityValue(entity, f, cursor, index);
            }
        }
    }
}
