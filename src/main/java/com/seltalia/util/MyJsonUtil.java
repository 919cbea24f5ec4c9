/*
 * Filters the keys of org.json objects in place, either dropping the listed keys or keeping only
 * them. The array variants walk arrays recursively and apply the same filter to each object
 * element. The filter methods return true when they finish and false when any exception is caught,
 * possibly after part of the work is done. Two further helpers turn a map's values into a
 * JSONArray and copy chosen keys into a new object.
 */
package com.seltalia.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.JsonUtil;

public class MyJsonUtil extends JsonUtil {
    /**
     * 从json中删除key
     *
     * @param keys 删除的key
     */
    public static boolean removeEmptyKey(JSONObject json, String... keys) {
        try {
            // Null or empty keys leave json untouched and still return true.
            if (keys != null && keys.length > 0) {
                List<String> ks = Arrays.asList(keys);
                // Removal goes through the keys iterator, so json itself is changed while it is
                // being walked.
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    if (ks.contains(key)) {
                        it.remove();
                    }
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 保留json中指定的key
     *
     * @param keys 保留的key
     */
    public static boolean remainKey(JSONObject json, String... keys) {
        try {
            // With no keys given, every key is removed. A null keys array makes Arrays.asList
            // throw, which returns false, but only when json has at least one key.
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                List<String> ks = Arrays.asList(keys);
                if (!ks.contains(key)) {
                    it.remove();
                }
            }
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * 从json数组中删除key
     *
     * @param keys 删除的key
     */
    public static boolean removeEmptyKey(JSONArray jsons, String... keys) {
        try {
            // Only elements that are objects or arrays are filtered. Objects nested inside an
            // object's values are not visited.
            for (int i = 0; i < jsons.length(); i++) {
                Object o = jsons.get(i);
                if (o instanceof JSONObject) {
                    JSONObject json = jsons.getJSONObject(i);
                    // The result of the nested call is ignored, so a failure inside one element
                    // does not make this method return false.
                    removeEmptyKey(json, keys);
                } else if (o instanceof JSONArray) {
                    removeEmptyKey((JSONArray) o, keys);
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 保留json数组中指定的key
     *
     * @param keys 保留的key
     */
    public static boolean remainKey(JSONArray jsons, String... keys) {
        try {
            for (int i = 0; i < jsons.length(); i++) {
                Object o = jsons.get(i);
                if (o instanceof JSONObject) {
                    JSONObject json = jsons.getJSONObject(i);
                    remainKey(json, keys);
                } else if (o instanceof JSONArray) {
                    remainKey((JSONArray) o, keys);
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 把map的值转换成json数组
     *
     * @return json数组，出错时为null
     */
    public static <K, V> JSONArray myMapToJson(Map<K, V> obj, boolean writeNullObj) {
        // Only the values are stored, at indexes 0 to n-1 in the map's key iteration order, and
        // the keys are dropped. Any exception, including a null map, yields null.
        JSONArray json = null;
        try {
            json = new JSONArray();
            Object[] keyArr = obj.keySet().toArray();
            int keyArrLen = keyArr.length;
            for (int i = 0; i < keyArrLen; i++) {
                json.put(i, objectToJson(obj.get(keyArr[i]), writeNullObj));
            }
        } catch (Exception e) {
            json = null;
        }
        return json;
    }

    /**
     * 获取指定的字段值
     *
     * @param keys 保留的key
     */
    public static JSONObject keepJson(JSONObject json, String... keys) {
        JSONObject result = new JSONObject();
        for (String key : keys) {
            try {
                // opt gives null for a missing key, and org.json's put with a null value stores
                // nothing, so absent keys are left out. Each key is tried on its own, so one
                // failure does not stop the rest.
                result.put(key, json.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
