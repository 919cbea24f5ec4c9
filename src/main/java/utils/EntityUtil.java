package utils;

import data.Monitor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import obj.CHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds entities from JSON: each key sets the public field of the same name.
 */
public class EntityUtil {

    /**
     * @return null also when json is null (nothing stored)
     */
    public static <T> T createEntity(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return createEntity(new JSONObject(json), clazz);
        } catch (JSONException ex) {
            LogUtil.printStackTrace(EntityUtil.class, ex);
            return null;
        }
    }

    /**
     * @return a new clazz (it needs a public no-argument constructor) filled from json, or null
     *         when it cannot be made
     */
    public static <T> T createEntity(JSONObject json, Class<T> clazz) {
        try {
            T entity = clazz.newInstance();
            fillEntity(entity, json);
            return entity;
        } catch (Exception ex) {
            LogUtil.printStackTrace(EntityUtil.class, ex);
            return null;
        }
    }

    public static <T> List<T> createEntityList(String json, Class<T> clazz) {
        try {
            return createEntityList(new JSONArray(json), clazz);
        } catch (JSONException ex) {
            LogUtil.printStackTrace(EntityUtil.class, ex);
            return new ArrayList<>();
        }
    }

    /**
     * One entity per JSON object of array, in order.
     */
    public static <T> List<T> createEntityList(JSONArray array, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        for (int i = 0, count = array.length(); i < count; i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                list.add(createEntity(json, clazz));
            }
        }
        return list;
    }

    /**
     * Entities keyed by each row's id (Monitor.getId, from its "pk" field), or by its index in
     * the array when the row has none; insertion order follows the array.
     */
    public static <T> CHashMap<String, T> createEntityHashMap(JSONArray array, Class<T> clazz) {
        CHashMap<String, T> map = new CHashMap<>(array.length());
        for (int i = 0, count = array.length(); i < count; i++) {
            JSONObject json = array.optJSONObject(i);
            if (json != null) {
                String id = Monitor.getId(json);
                map.put(id == null ? String.valueOf(i) : id, createEntity(json, clazz));
            }
        }
        return map;
    }

    /**
     * Sets each public, non-static field of entity whose name is a key of json. A value that
     * cannot be converted to the field's type is logged and skipped.
     */
    public static void fillEntity(Object entity, JSONObject json) {
        Class<?> clazz = entity.getClass();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Field f;
            try {
                f = clazz.getField(key);
            } catch (NoSuchFieldException ex) {
                continue;
            }
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())) {
                continue;
            }
            try {
                Object value = convert(json.opt(key), f.getType(), f.getGenericType());
                // A missing value leaves primitives as they are and sets other fields to null.
                if (value != null || !f.getType().isPrimitive()) {
                    f.set(entity, value);
                }
            } catch (Exception ex) {
                LogUtil.printStackTrace(EntityUtil.class, ex);
            }
        }
    }

    /**
     * @return v as an instance of type, or null for JSON null or an empty text that is not a
     *         String
     */
    private static Object convert(Object v, Class<?> type, Type genericType) throws Exception {
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return v.toString();
        }
        if (!type.isPrimitive() && type.isInstance(v)) {
            return v;
        }
        String s = v.toString();
        if (s.isEmpty()) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return v instanceof Number ? ((Number) v).intValue() : (int) Double.parseDouble(s);
        } else if (type == long.class || type == Long.class) {
            return v instanceof Number ? ((Number) v).longValue() : Long.parseLong(s);
        } else if (type == double.class || type == Double.class) {
            return v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(s);
        } else if (type == float.class || type == Float.class) {
            return v instanceof Number ? ((Number) v).floatValue() : Float.parseFloat(s);
        } else if (type == boolean.class || type == Boolean.class) {
            return v instanceof Boolean ? v : Boolean.parseBoolean(s);
        } else if (type == UUID.class) {
            return UUID.fromString(s);
        } else if (type == Date.class) {
            return DateUtil.stringToDate(s);
        } else if (type == JSONObject.class) {
            return new JSONObject(s);
        } else if (type == JSONArray.class) {
            return new JSONArray(s);
        } else if (List.class.isAssignableFrom(type)) {
            JSONArray array = v instanceof JSONArray ? (JSONArray) v : new JSONArray(s);
            Class<?> itemType = Object.class;
            if (genericType instanceof ParameterizedType) {
                Type t = ((ParameterizedType) genericType).getActualTypeArguments()[0];
                if (t instanceof Class) {
                    itemType = (Class<?>) t;
                }
            }
            List<Object> list = new ArrayList<>();
            for (int i = 0, count = array.length(); i < count; i++) {
                list.add(convert(array.opt(i), itemType, itemType));
            }
            return list;
        } else if (v instanceof JSONObject) {
            return createEntity((JSONObject) v, type);
        }
        throw new IllegalArgumentException("cannot set " + type.getName() + " from " + s);
    }
}
