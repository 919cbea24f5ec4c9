/*
 * Converts Java objects into org.json structures by reflecting over their public fields, and
 * regroups flat JSON rows into nested ones. objectToJson is the core: it copies scalar fields
 * directly and recurses through listToJson, mapToJson or itself for list, map and CBaseEntity
 * fields. The three collection helpers in turn call objectToJson on each element. mergeRow applies
 * each JsonMerge in turn, collapsing rows that share grouping columns, nesting selected columns
 * under one array and feeding each pass's output into the next.
 */
package utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import obj.CBaseEntity;
import obj.JsonMerge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * 字典转JSONArray
     *
     * @param map
     * @param outNull
     *
     * @return
     */
    public static JSONArray mapToJson(Map<Object, Object> map, boolean outNull) {
        // Produces an array of the map's values only, in keySet iteration order, and never writes
        // the keys. Any exception discards the partial result and returns null.
        try {
            JSONArray jarray = new JSONArray();
            Object[] keys = map.keySet().toArray();
            int count = keys.length;
            for (int i = 0; i < count; i++) {
                // Each value goes through objectToJson, so values are written as objects built
                // from their public fields, not as scalars.
                jarray.put(i, objectToJson(map.get(keys[i]), outNull));
            }
            return jarray;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 列表转JSONArray
     *
     * @param list
     * @param outNull
     * @param <T>
     *
     * @return
     */
    public static <T> JSONArray listToJson(List<T> list, boolean outNull) {
        try {
            JSONArray jarray = new JSONArray();
            int count = list.size();
            for (int i = 0; i < count; i++) {
                // Index order is preserved. A null element is passed to put as the null that
                // objectToJson returns for it.
                jarray.put(i, objectToJson(list.get(i), outNull));
            }
            return jarray;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 数组转JSONArray
     *
     * @param list
     * @param outNull
     *
     * @return
     */
    public static JSONArray arrayToJson(Object[] list, boolean outNull) {
        try {
            JSONArray jarray = new JSONArray();
            int count = list.length;
            for (int i = 0; i < count; i++) {
                // Uses the same per-element conversion as listToJson; a null array throws inside
                // the try, so the result is null.
                jarray.put(i, objectToJson(list[i], outNull));
            }
            return jarray;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 对象转JSONObject
     *
     * @param obj
     * @param outNull
     *
     * @return
     */
    public static JSONObject objectToJson(Object obj, boolean outNull) {
        if (obj == null) {
            return null;
        }
        JSONObject job = new JSONObject();
        try {
            // getFields returns only public fields, including inherited ones, so private and
            // protected fields never appear in the output.
            Field[] fields = obj.getClass().getFields();
            for (Field f : fields) {
                Object v = f.get(obj);
                String name = f.getName();
                Class type = f.getType();
                if (v != null) {
                    // The test uses each field's declared type, not the runtime value's class. A
                    // field declared Object that holds a String is skipped, and types not listed
                    // here or below, such as short, byte or BigDecimal, are silently omitted.
                    if (String.class.isAssignableFrom(type) ||
                            UUID.class.isAssignableFrom(type) ||
                            int.class.isAssignableFrom(type) ||
                            Integer.class.isAssignableFrom(type) ||
                            boolean.class.isAssignableFrom(type) ||
                            Boolean.class.isAssignableFrom(type) ||
                            Date.class.isAssignableFrom(type) ||
                            long.class.isAssignableFrom(type) ||
                            Long.class.isAssignableFrom(type) ||
                            float.class.isAssignableFrom(type) ||
                            Float.class.isAssignableFrom(type) ||
                            double.class.isAssignableFrom(type) ||
                            Double.class.isAssignableFrom(type)) {
                        job.put(f.getName(), v);
                    } else if (List.class.isAssignableFrom(type)) {
                        job.put(name, listToJson((List<?>) v, outNull));
                    } else if (Map.class.isAssignableFrom(type)) {
                        job.put(name, mapToJson((Map<Object, Object>) v, outNull));
                    } else if (CBaseEntity.class.isAssignableFrom(type)) {
                        // Only fields whose declared type is CBaseEntity or a subtype recurse.
                        // Other object types fall through with nothing written.
                        job.put(name, objectToJson(v, outNull));
                    }
                } else if (outNull) {
                    // With outNull set, a null field is written as an empty string rather than as
                    // JSON null; without it the key is left out.
                    job.put(name, "");
                }
            }
        } catch (Exception ex) {
            // Any failure stops the field loop. Fields written so far are kept, and the partial
            // object is returned rather than null.
            ex.printStackTrace();
        }
        return job;
    }

    /**
     * 将重复内容转换为列表
     *
     * @param array
     * @param merges
     *
     * @return
     *
     * @throws JSONException
     */
    public static JSONArray mergeRow(JSONArray array, JsonMerge... merges) throws JSONException {
        // Example: rows {a:1,b:x}, {a:1,b:y} and {a:2,b:z}, with mergeBy [a], renames {b→null} and
        // mergeName items, become [{a:1,items:[{b:x},{b:y}]}, {a:2,items:[{b:z}]}].
        for (JsonMerge mi : merges) {
            JSONArray jarray;
            Map<String, JSONArray> refDic = new HashMap<>();
            jarray = new JSONArray();
            // A fresh random separator goes before each grouping value in the tag, so the value
            // pairs "ab","c" and "a","bc" build different tags.
            String division = UUID.randomUUID().toString();
            //如果待合并内容为空，则自动获取当前有效内容
            if (mi.mergeBy.length == 1 && mi.mergeBy[0].equals("")) {
                JSONObject jtemp = (JSONObject) array.get(0);
                List<String> mergeBy = new ArrayList<>();
                Iterator<?> keys = jtemp.keys();
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    if (!mi.renames.containsKey(key)) {
                        mergeBy.add(key);
                    }
                }
                //noinspection ToArrayCallWithZeroLengthArrayArgument
                mi.mergeBy = mergeBy.toArray(new String[mergeBy.size()]);
            }
            //合并
            int count = array.length();
            for (int i = 0; i < count; i++) {
                //新row
                JSONObject jtemp = (JSONObject) array.get(i);
                JSONObject jobj = new JSONObject();
                JSONObject mergeObj = new JSONObject();
                StringBuilder tag = new StringBuilder();
                //取将被合并列的内容
                for (Map.Entry<String, String> kv : mi.renames.entrySet()) {
                    String k = kv.getKey();
                    // JSONObject.get throws JSONException for a missing column, and that exception
                    // propagates out of mergeRow.
                    Object value = jtemp.get(k);
                    if (value != null) {
                        // A null rename target keeps the original column name inside the nested
                        // object.
                        String v = kv.getValue();
                        if (v != null) {
                            k = v;
                        }
                        mergeObj.put(k, value);
                    }
                }
                //获取合并标签和合并列名称
                for (String col : mi.mergeBy) {
                    Object value = jtemp.get(col);
                    // Only grouping columns are copied to the output row, so columns that are
                    // neither grouped nor renamed are dropped.
                    jobj.put(col, value);
                    if (value != null) {
                        tag.append(division + value.toString());
                    }
                }
                String v = tag.toString();
                // The first row with a given tag creates the output row and its nested array, and
                // refDic keeps that same array instance. Later duplicates appended in the else
                // branch therefore appear inside the already emitted row, and output order follows
                // first appearance.
                if (!refDic.containsKey(v)) {
                    JSONArray mrgArr = new JSONArray();
                    mrgArr.put(mergeObj);
                    refDic.put(v, mrgArr);
                    jobj.put(mi.mergeName, mrgArr);
                    jarray.put(jobj);
                } else {//重复内容
                    refDic.get(v).put(mergeObj);
                }
            }
            // The grouped rows replace the input for the next JsonMerge.
            array = jarray;
        }
        return array;
    }
}
