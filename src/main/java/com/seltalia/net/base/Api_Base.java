package com.seltalia.net.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the Api_* requests. A subclass fills params (unique, param, ...) and the JSON map in its
 * constructor, then sends them through BaseNetConnection.
 */
public class Api_Base {

    /** Form fields of the request; "param" carries map.toString(). */
    protected Map<String, String> params = new HashMap<>();

    /** Request body, serialised into params under "param". */
    protected JSONObject map = new JSONObject();

    public Api_Base() {
    }

    /**
     * Puts one key into map. A null value removes the key.
     */
    protected void putParams(String key, Object value) {
        try {
            map.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
