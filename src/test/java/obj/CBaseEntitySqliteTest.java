/*
 * Exercises the SQLite mapping of CBaseEntity subclasses through getSqliteMapping, SqliteHelper
 * and Storage, using a Robolectric database named test.db. Person marks five fields as columns
 * through IDatabaseAnnotation with a SQL type, and the unannotated note shows that other fields
 * are left out. setUp resets the static context, the database name and SqliteMapping's cached set
 * of known tables before each test.
 */
package obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import annotations.DatabaseAnnotation;

import data.Storage;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import sqlite.SqliteHelper;
import sqlite.SqliteMapping;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CBaseEntitySqliteTest {

    /**
     * UUID, Date and Boolean are all stored as TEXT, and they still read back as equal values of
     * their own types.
     */
    public static class Person extends CBaseEntity {
        @DatabaseAnnotation.IDatabaseAnnotation(type = " TEXT ")
        public String name;
        @DatabaseAnnotation.IDatabaseAnnotation(type = " INTEGER ")
        public Integer age;
        @DatabaseAnnotation.IDatabaseAnnotation(type = " TEXT ")
        public UUID uid;
        @DatabaseAnnotation.IDatabaseAnnotation(type = " TEXT ")
        public Date born;
        @DatabaseAnnotation.IDatabaseAnnotation(type = " TEXT ")
        public Boolean active;
        // not a column
        public String note;
    }

    @Before
    public void setUp() {
        CApplication.appContext = RuntimeEnvironment.getApplication();
        CApplication.DB = "test.db";
        SqliteMapping.getExistTable().clear();
    }

    @Test
    public void entitySavedReadBackAndDeleted() {
        Person p = new Person();
        // The apostrophe checks that a quote inside a value is stored and read back intact.
        p.name = "O'Brien";
        p.age = 41;
        p.uid = UUID.randomUUID();
        p.born = new Date(1500000000000L);
        p.active = true;
        p.note = "kept out";
        // insertSingle returns true and gives the entity an ID.
        assertTrue(p.getSqliteMapping().insertSingle());
        assertNotNull(p.getSqliteMapping().getID());

        Person read = new Person();
        // selectSingle fills a blank Person from the stored row. The matching ID shows it is the
        // same row.
        assertTrue(read.getSqliteMapping().selectSingle());
        assertEquals("O'Brien", read.name);
        assertEquals(Integer.valueOf(41), read.age);
        assertEquals(p.uid, read.uid);
        assertEquals(p.born, read.born);
        assertEquals(Boolean.TRUE, read.active);
        assertNull(read.note);
        assertEquals(p.getSqliteMapping().getID(), read.getSqliteMapping().getID());

        // SqliteHelper reads the same table
        List<Person> list = SqliteHelper.getInstant().createEntityList(Person.class, "age = 41");
        assertEquals(1, list.size());
        assertEquals(p.getSqliteMapping().getID(), list.get(0).getSqliteMapping().getID());

        // Delete succeeds once. Afterwards selectSingle finds nothing, and a second delete returns
        // false.
        assertTrue(read.getSqliteMapping().delete());
        assertFalse(new Person().getSqliteMapping().selectSingle());
        assertFalse(read.getSqliteMapping().delete());
    }

    @Test
    public void insertSingleKeepsOneRow() {
        Person a = new Person();
        a.name = "a";
        a.getSqliteMapping().insertSingle();
        Person b = new Person();
        b.name = "b";
        b.getSqliteMapping().insertSingle();
        // Two insertSingle calls leave one row, and that row holds the later values ("b").
        assertEquals(1, SqliteHelper.getInstant().createEntityList(Person.class).size());
        Person read = new Person();
        read.getSqliteMapping().selectSingle();
        assertEquals("b", read.name);
    }

    @Test
    public void storageUpdatesOrInserts() {
        // The key contains an apostrophe. Saving the same key twice updates its row, so two keys
        // give two rows.
        assertNull(Storage.loadStorage("k'1"));
        assertTrue(Storage.saveStorage("k'1", "one"));
        assertTrue(Storage.saveStorage("k'1", "two"));
        assertTrue(Storage.saveStorage("k2", "other"));
        assertEquals("two", Storage.loadStorage("k'1").data);
        assertEquals(2, SqliteHelper.getInstant().createEntityList(Storage.class).size());
        assertTrue(Storage.deleteStorage("k'1"));
        assertNull(Storage.loadStorage("k'1"));
        assertEquals("other", Storage.loadStorage("k2").data);
    }

    @Test
    public void selectTop1FollowsWhereAndOrder() {
        // Inserted out of order (30, 20, 40). Each updateOrInsert is keyed by its own age, so
        // three rows result.
        for (int age : new int[]{30, 20, 40}) {
            Person p = new Person();
            p.name = "p" + age;
            p.age = age;
            p.getSqliteMapping().updateOrInsert("age = " + age);
        }
        Person read = new Person();
        // "age > 25" leaves 30 and 40. "age desc" picks 40, plain "age" picks 30. A filter nothing
        // matches returns false, and a null order is accepted.
        assertTrue(read.getSqliteMapping().selectTop1("age > 25", "age desc"));
        assertEquals("p40", read.name);
        assertTrue(read.getSqliteMapping().selectTop1("age > 25", "age"));
        assertEquals("p30", read.name);
        assertFalse(read.getSqliteMapping().selectTop1("age > 99", null));
    }
}
