/*
 * Checks the JSON dictionaries that the select, update, insert and delete makers return from
 * createDic, key by key. Where conditions come in three ways: a "|"-separated string of
 * comma-separated fields, chained add calls, or a primary column with its value. In each case the
 * dictionary carries them as an array of objects with relation, column, symbol and a value array.
 * The update and delete makers return an empty object until they have a condition, and update also
 * until it has a value.
 */
package bind.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bind.obj.BindAttrs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The makers build the request dictionaries that ApiConnect sends (as in demo.SqlMakerDemo);
 * where values travel apart from the clause.
 */
@RunWith(RobolectricTestRunner.class)
public class SqlMakerTest {

    /**
     * Two column calls join into one comma list, and order by becomes "column direction". The
     * where string splits at "|" into two conditions, and the fields after the symbol form the
     * value array, so between gets ["1","9"] as strings.
     */
    @Test
    public void selectBuildsColumnsOrderAndParameterisedWhere() throws Exception {
        SelectMaker maker = new SelectMaker();
        maker.setUnique("t_user_select");
        maker.setName("v_user");
        maker.addColumn("userid,account");
        maker.addColumn("name");
        maker.addOrderBy("crtime", SelectMaker.OrderBy.desc);
        maker.whereMaker.addFromStr("and,name,=,alex|or,age,between,1,9");
        JSONObject dic = maker.createDic();
        assertEquals("select", dic.getString("action"));
        assertEquals("v_user", dic.getString("name"));
        assertEquals("t_user_select", dic.getString("unique"));
        assertEquals("userid,account,name", dic.getString("column"));
        assertEquals("crtime desc", dic.getString("orderby"));
        JSONArray where = dic.getJSONArray("where");
        assertEquals(2, where.length());
        JSONObject w0 = where.getJSONObject(0);
        assertEquals("and", w0.getString("relation"));
        assertEquals("name", w0.getString("column"));
        assertEquals("=", w0.getString("symbol"));
        assertEquals("[\"alex\"]", w0.getJSONArray("value").toString());
        assertEquals("[\"1\",\"9\"]", where.getJSONObject(1).getJSONArray("value").toString());
    }

    /**
     * toWhereStr turns chained conditions into the same string form and keeps it, so a later
     * clearWhere does not empty the where array of the next createDic.
     */
    @Test
    public void whereStringOutlastsClearWhere() throws Exception {
        BindAttrs attrs = new BindAttrs();
        attrs.selectUnique = "u";
        attrs.name = "t";
        SelectMaker maker = new SelectMaker(attrs);
        String str = maker.whereMaker.add("and", "id", "=", 5).add("or", "id", "=", 6).toWhereStr(attrs);
        assertEquals("and,id,=,5|or,id,=,6", str);
        // whereKeyVal still holds the raw Integer 5 by column, while the dictionary below carries
        // "6" as a string.
        assertEquals(5, maker.whereMaker.whereKeyVal.get("id")[0]);
        maker.clearColumn().clearOrderBy().clearGroupBy().clearWhere();
        JSONArray where = maker.createDic().getJSONArray("where");
        assertEquals(2, where.length());
        assertEquals("6", where.getJSONObject(1).getJSONArray("value").getString(0));

        // A value holding both separators, "a,b|c", comes back whole in entry 0, so the stored
        // form neither splits it nor keeps the earlier id conditions in front.
        maker.clearWhere();
        maker.whereMaker.add("and", "name", "=", "a,b|c").toWhereStr(attrs);
        maker.clearWhere();
        assertEquals("[\"a,b|c\"]", maker.createDic().getJSONArray("where").getJSONObject(0).getJSONArray("value").toString());
    }

    @Test
    public void updateNeedsValuesAndWhere() throws Exception {
        UpdateMaker maker = new UpdateMaker();
        maker.setUnique("t_user_update");
        maker.setName("t_user");
        maker.addValue("name", "alex2");
        // With a value but no where condition, createDic returns an empty object; clearValue below
        // empties it again even though the condition stays.
        assertEquals(0, maker.createDic().length());
        maker.whereMaker.addFromStr("and,userid,=,40288c03");
        JSONObject dic = maker.createDic();
        assertEquals("update", dic.getString("action"));
        assertEquals("t_user", dic.getString("name"));
        assertEquals("alex2", dic.getJSONObject("value").getString("name"));
        assertEquals("40288c03", dic.getJSONArray("where").getJSONObject(0).getJSONArray("value").getString(0));
        maker.clearValue();
        assertEquals(0, maker.createDic().length());
    }

    @Test
    public void updateAddsPrimaryKeyCondition() throws Exception {
        UpdateMaker maker = new UpdateMaker();
        // setUnique returns the maker, so the calls chain; setPrimary with setPrimaryVal alone
        // yields a where entry on that column, with no whereMaker call.
        maker.setUnique("u").setName("t_user");
        maker.setPrimary("userid");
        maker.setPrimaryVal("42");
        maker.addValue("name", "x");
        JSONObject w = maker.createDic().getJSONArray("where").getJSONObject(0);
        assertEquals("userid", w.getString("column"));
        assertEquals("42", w.getJSONArray("value").getString(0));
    }

    @Test
    public void insertAndDelete() throws Exception {
        InsertMaker insert = new InsertMaker();
        insert.setUnique("t_user_insert");
        insert.setName("t_user");
        insert.bindAttrs.setPrimary("userid");
        insert.addValue("account", "138");
        JSONObject dic = insert.createDic();
        assertEquals("insert", dic.getString("action"));
        // Insert sends its row as an object inside a value array, and the primary column as a
        // one-element array inside the primary array.
        assertEquals("138", dic.getJSONArray("value").getJSONObject(0).getString("account"));
        assertEquals("userid", dic.getJSONArray("primary").getJSONArray(0).getString(0));

        DeleteMaker delete = new DeleteMaker();
        delete.setUnique("t_user_delete");
        delete.setName("t_user");
        assertEquals(0, delete.createDic().length());
        delete.setSoftDelete(false);
        // A null relation goes out as an empty string, setSoftDelete(false) is sent as softdel 0,
        // and a delete carries no value key.
        delete.whereMaker.add(null, "userid", "=", "40288c03");
        dic = delete.createDic();
        assertEquals(0, dic.getInt("softdel"));
        JSONObject w = dic.getJSONArray("where").getJSONObject(0);
        assertEquals("", w.getString("relation"));
        assertTrue(w.getJSONArray("value").length() == 1);
        assertFalse(dic.has("value"));
    }
}
