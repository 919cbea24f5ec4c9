/*
 * Tests EntityUtil's mapping from JSON to CBaseEntity subclasses. Values are copied into public
 * fields by name and converted to each field's type, and nested objects and lists become entities
 * and lists. getJSON turns an entity back into JSON that reads back the same. fill overwrites an
 * existing entity, either from JSON or from another entity.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import obj.CBaseEntity;
import obj.CHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityUtilTest {

    public static class Item extends CBaseEntity {
        public String code;
        public double price;
    }

    public static class Order extends CBaseEntity {
        public UUID orderid;
        public String name;
        public Integer count;
        public int level;
        public Float rate;
        public Boolean paid;
        public Date crtime;
        public Item main;
        public List<Item> items;
        public List<String> tags;
        public JSONObject extra;
    }

    /**
     * Covers each conversion: UUID text, the string "3" into Integer, an int, 1.5 into Float, a
     * boolean, a date in the default format, a nested object, a list of objects, a list of strings
     * and a raw JSONObject. It also includes an unknown key, which is ignored.
     */
    private static final String ORDER = "{\"orderid\":\"0b7c5a3e-8f2d-4c1a-9e6b-2d4f6a8c0e12\",\"name\":\"A\","
            + "\"count\":\"3\",\"level\":2,\"rate\":1.5,\"paid\":true,\"crtime\":\"2020-01-02 03:04:05\","
            + "\"main\":{\"code\":\"m\",\"price\":9.5},\"items\":[{\"code\":\"x\",\"price\":1},{\"code\":\"y\",\"price\":2.25}],"
            + "\"tags\":[\"t1\",\"t2\"],\"extra\":{\"k\":1},\"unknown\":5}";

    @Test
    public void createEntityFillsFieldsByName() throws Exception {
        Order o = EntityUtil.createEntity(ORDER, Order.class);
        assertEquals(UUID.fromString("0b7c5a3e-8f2d-4c1a-9e6b-2d4f6a8c0e12"), o.orderid);
        assertEquals("A", o.name);
        assertEquals(Integer.valueOf(3), o.count);
        assertEquals(2, o.level);
        assertEquals(Float.valueOf(1.5f), o.rate);
        assertEquals(Boolean.TRUE, o.paid);
        assertEquals(DateUtil.stringToDate("2020-01-02 03:04:05"), o.crtime);
        assertEquals("m", o.main.code);
        assertEquals(2, o.items.size());
        assertEquals("y", o.items.get(1).code);
        assertEquals(2.25, o.items.get(1).price, 0);
        assertEquals("t2", o.tags.get(1));
        assertEquals(1, o.extra.getInt("k"));
    }

    @Test
    public void nullAndMissingValues() throws Exception {
        // JSON null leaves an object field null and an int at 0. An empty string for an Integer
        // also gives null.
        Order o = EntityUtil.createEntity(new JSONObject("{\"name\":null,\"level\":null,\"count\":\"\"}"), Order.class);
        assertNull(o.name);
        assertNull(o.count);
        assertEquals(0, o.level);
        // nothing stored (a missing SharedPreferences key) gives no entity
        assertNull(EntityUtil.createEntity((String) null, Order.class));
    }

    @Test
    public void createEntityListAndHashMap() throws Exception {
        // The first item names its key field with "pk", and the second has none. The hash map
        // stores the first under its code "a" and the second under its index "1". getAt reads by
        // position.
        JSONArray array = new JSONArray("[{\"pk\":\"code\",\"code\":\"a\",\"price\":1},{\"code\":\"b\",\"price\":2}]");
        List<Item> list = EntityUtil.createEntityList(array.toString(), Item.class);
        assertEquals(2, list.size());
        assertEquals("b", list.get(1).code);

        CHashMap<String, Item> map = EntityUtil.createEntityHashMap(array, Item.class);
        assertEquals("a", map.get("a").code);
        assertEquals("b", map.get("1").code);
        assertEquals("b", map.getAt(1).code);
    }

    @Test
    public void entityToJsonAndBack() throws Exception {
        Order o = EntityUtil.createEntity(ORDER, Order.class);
        // getJSON writes out nested entities and lists, so createEntity can rebuild them. UUID and
        // Date survive the round trip both as a JSONObject and as text.
        JSONObject json = o.getJSON();
        assertEquals("A", json.getString("name"));
        assertEquals(2, json.getJSONArray("items").length());
        assertTrue(json.has("main"));
        Order back = EntityUtil.createEntity(json, Order.class);
        assertEquals(o.orderid, back.orderid);
        assertEquals(o.crtime, back.crtime);
        assertEquals("x", back.items.get(0).code);
        assertEquals("m", back.main.code);
        // through text too
        Order back2 = EntityUtil.createEntity(json.toString(), Order.class);
        assertEquals("y", back2.items.get(1).code);
        assertEquals(o.orderid, back2.orderid);
    }

    @Test
    public void fillOverwritesOnlyGivenKeys() {
        Order o = EntityUtil.createEntity(ORDER, Order.class);
        // Partial JSON changes only name, so count stays 3.
        o.fill("{\"name\":\"B\"}");
        assertEquals("B", o.name);
        assertEquals(Integer.valueOf(3), o.count);
        Order copy = new Order();
        // The Object cast selects copying from another entity. The copy takes name and an equal
        // items list.
        copy.fill((Object) o);
        assertEquals("B", copy.name);
        assertEquals(o.items, copy.items);
    }
}
