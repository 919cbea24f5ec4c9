/*
 * Holds a key and its display value. object stays null unless setObject is called, because the
 * constructor sets only key and value.
 */
package entities;

import org.json.JSONObject;

/**
 * A key and its display value, optionally with the row it came from.
 */
public class OptionEntity {
    private String key;
    private String value;
    private JSONObject object;

    public OptionEntity(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public JSONObject getObject() {
        return object;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }
}
