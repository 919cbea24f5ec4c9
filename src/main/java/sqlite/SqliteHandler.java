package sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import obj.CApplication;

/**
 * One open connection to the app database, the file CApplication.DB.
 */
public class SqliteHandler {

    /**
     * Work done on a handler; see run(SqliteHandler, SqlOperation).
     */
    public static abstract class SqlOperation {
        public abstract void run(SqliteHandler sqliteHandler);
    }

    /**
     * Runs op on handler, or on a new handler that is closed afterwards when handler is null.
     */
    public static void run(SqliteHandler handler, SqlOperation op) {
        SqliteHandler h = handler == null ? new SqliteHandler() : handler;
        try {
            op.run(h);
        } finally {
            if (handler == null) {
                h.close();
            }
        }
    }

    private SQLiteDatabase db;

    public SqliteHandler() {
        db = CApplication.appContext.openOrCreateDatabase(CApplication.DB, Context.MODE_PRIVATE, null);
    }

    public SQLiteDatabase getDatabase() {
        return db;
    }

    public void close() {
        if (db.isOpen()) {
            db.close();
        }
    }

    public void execSQL(String sql, Object... args) {
        db.execSQL(sql, args);
    }

    public Cursor select(String sql, String... args) {
        return db.rawQuery(sql, args);
    }

    /**
     * @return the new row id, or -1 on failure
     */
    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    /**
     * @return the number of rows changed
     */
    public int update(String table, ContentValues values, String where, String... args) {
        return db.update(table, values, where, args);
    }

    /**
     * Deletes the rows matching where (all rows when where is null).
     *
     * @return false when the statement failed
     */
    public boolean delete(String table, String where, String... args) {
        try {
            db.delete(table, where, args);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean exsitTable(String table) {
        Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?", new String[]{table});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    public boolean dropTable(String table) {
        try {
            db.execSQL("drop table if exists " + table);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
