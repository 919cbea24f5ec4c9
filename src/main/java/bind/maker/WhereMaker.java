package bind.maker;

import bind.obj.BindAttrs;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.LogUtil;

/**
 * Where conditions of a maker. Each condition is sent as
 * {"relation":"and","column":"name","symbol":"=","value":["alex"]}: the values travel apart from
 * the clause, as parameters.
 */
public class WhereMaker {
    public JSONArray whereArr = new JSONArray();
    /**
     * The values of the first condition on each column.
     */
    public Map<String, Object[]> whereKeyVal = new HashMap<>();

    public WhereMaker() {
    }

    /**
     * @param relation "and" or "or"; null for none
     * @param symbol   the comparison, e.g. "=", "like", "in"
     */
    public WhereMaker add(String relation, String column, String symbol, Object... values) {
        whereArr.put(buildWhere(relation, column, symbol, values));
        if (!whereKeyVal.containsKey(column)) {
            whereKeyVal.put(column, values);
        }
        return this;
    }

    /**
     * Adds conditions written as "relation,column,symbol,value[,value...]", separated by "|"; for
     * example "and,name,=,alex|or,name,=,bob". The values stay text; a "," or "|" inside one is
     * written "\," or "\|".
     */
    public WhereMaker addFromStr(String where) {
        for (String clause : where.split("(?<!\\\\)\\|")) {
            String[] parts = clause.split("(?<!\\\\),", -1);
            for (int i = 3; i < parts.length; i++) parts[i] = parts[i].replaceAll("\\\\([,|])", "$1");
            add(parts[0].isEmpty() ? null : parts[0], parts[1], parts[2], (Object[]) Arrays.copyOfRange(parts, 3, parts.length));
        }
        return this;
    }

    /**
     * Writes the conditions in the addFromStr form to bindAttrs.where, where they outlast
     * clearWhere, and returns that text.
     */
    public String toWhereStr(BindAttrs bindAttrs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, count = whereArr.length(); i < count; i++) {
            JSONObject json = whereArr.optJSONObject(i);
            if (i > 0) sb.append('|');
            sb.append(json.optString("relation")).append(',')
                    .append(json.optString("column")).append(',')
                    .append(json.optString("symbol"));
            JSONArray values = json.optJSONArray("value");
            for (int j = 0, size = values.length(); j < size; j++) {
                sb.append(',').append(String.valueOf(values.opt(j)).replaceAll("([,|])", "\\\\$1"));
            }
        }
        bindAttrs.where = sb.toString();
        return bindAttrs.where;
    }

    public static JSONObject buildWhere(String relation, String column, String symbol, Object... values) {
        JSONObject json = new JSONObject();
        try {
            json.put("relation", relation == null ? "" : relation);
            json.put("column", column);
            json.put("symbol", symbol);
            JSONArray array = new JSONArray();
            if (values != null) {
                for (Object v : values) {
                    array.put(v == null ? JSONObject.NULL : v);
                }
            }
            json.put("value", array);
        } catch (Exception ex) {
            LogUtil.printStackTrace(WhereMaker.class, ex);
        }
        return json;
    }
}
