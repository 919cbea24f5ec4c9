/*
 * Contract for a listener told of inserts, updates and deletes on JSON data, and asked per id
 * whether to notify.
 */
package data.interfaces;

import org.json.JSONObject;

/**
 * 监听器接口
 */
public interface IMonitor {
    void onInsert(String col, JSONObject jsonObject);
    void onUpdate(JSONObject data);
    void onDelete(JSONObject data);
    Object getMonitorObj();
    boolean doNotify(String id);
}
