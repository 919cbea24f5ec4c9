package obj;

import interfaces.IMapping;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

import sqlite.SqliteMapping;

import utils.EntityUtil;
import utils.JsonUtil;
import utils.LogUtil;

/**
 * Base of the entities: filled from JSON by public field name, written back to JSON, stored in
 * SQLite and shown in views.
 */
public class CBaseEntity implements IMapping.ISQLiteMapping {
    private transient SqliteMapping sqliteMapping;
    private transient ViewMapping viewMapping;

    public CBaseEntity() {
    }

    /**
     * Fills the public fields from a JSON object text; text that is not a JSON object is logged
     * and changes nothing.
     */
    public void fill(String json) {
        try {
            fill(new JSONObject(json));
        } catch (JSONException ex) {
            LogUtil.printStackTrace(CBaseEntity.class, ex);
        }
    }

    /**
     * Sets each public field whose name is a key of json; other fields keep their values.
     */
    public void fill(JSONObject json) {
        EntityUtil.fillEntity(this, json);
    }

    /**
     * Fills from a JSONObject, a JSON text, or another object: then every public field of this
     * class that the other object also has is copied.
     */
    public void fill(Object obj) {
        if (obj instanceof JSONObject) {
            fill((JSONObject) obj);
        } else if (obj instanceof String) {
            fill((String) obj);
        } else if (obj != null) {
            try {
                for (Field f : getClass().getFields()) {
                    if (f.getDeclaringClass().isInstance(obj) && !Modifier.isStatic(f.getModifiers())
                            && !Modifier.isFinal(f.getModifiers())) {
                        f.set(this, f.get(obj));
                    }
                }
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    public JSONObject getJSON() {
        return getJSON(false);
    }

    /**
     * @param outNull write null fields as "" instead of leaving them out
     */
    public JSONObject getJSON(boolean outNull) {
        return JsonUtil.objectToJson(this, outNull);
    }

    @Override
    public SqliteMapping getSqliteMapping() {
        if (sqliteMapping == null) {
            sqliteMapping = new SqliteMapping(this);
        }
        return sqliteMapping;
    }

    public ViewMapping getViewMapping() {
        if (viewMapping == null) {
            viewMapping = new ViewMapping(this);
        }
        return viewMapping;
    }
}
