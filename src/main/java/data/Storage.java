/*
 * Persists JSON text per id in an SQLite-backed entity. loadStorage looks up the row whose id
 * matches, saveStorage updates that row or inserts a new one, and deleteStorage removes matching
 * rows through SqliteHelper. Each method rejects an empty id, and the id is placed inside a quoted
 * where clause.
 */
package data;

import android.text.TextUtils;

import annotations.DatabaseAnnotation;

import obj.CBaseEntity;

import sqlite.SqliteHelper;

public class Storage extends CBaseEntity
{
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String id;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " TEXT ")
    public String data;
    
    public static Storage loadStorage(String id)
    {
        if (TextUtils.isEmpty(id))
        {
            return null;
        }
        Storage storage = new Storage();
        storage.id = id;
        // A false result from the select is reported as null, meaning no stored row was found.
        if (!storage.getSqliteMapping().selectTop1(String.format("id='%s'", quote(storage.id)), null))
        {
            return null;
        }
        return storage;
    }
    
    public static boolean saveStorage(String id, String data)
    {
        // Empty data is refused as well, so this method never writes a row without text.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(data))
        {
            return false;
        }
        Storage storage = new Storage();
        storage.id = id;
        storage.data = data;
        return storage.getSqliteMapping().updateOrInsert(String.format("id='%s'", quote(storage.id)));
    }
    
    public static boolean deleteStorage(String id)
    {
        if (TextUtils.isEmpty(id))
        {
            return false;
        }
        return SqliteHelper.getInstant().deleteEntity(Storage.class, String.format("id='%s'", quote(id)));
    }
    
    // escapes single quotes for use inside a quoted SQL literal
    private static String quote(String value)
    {
        return value.replace("'", "''");
    }
}
