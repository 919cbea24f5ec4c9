package interfaces;

import sqlite.SqliteMapping;

public interface IMapping {
    /**
     * An object that can be stored in SQLite through its mapping.
     */
    interface ISQLiteMapping {
        SqliteMapping getSqliteMapping();
    }
}
