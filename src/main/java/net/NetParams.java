package net;

public class NetParams {
    /**
     * How a reply's data is turned into entities.
     */
    public enum EntityType {
        List, Object, Map, JSONObject, JSONArray
    }

    public enum HttpMethod {
        Post
    }
}
