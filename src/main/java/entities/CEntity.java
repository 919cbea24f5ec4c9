/*
 * Base class for entities held as a JSONObject. getData passes that object through
 * Monitor.instant.getJSONObject on every call, and both set and monitor work on the result. getId
 * reads the stored object directly.
 */
package entities;

import data.Monitor;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CEntity {
    private JSONObject data_2 = new JSONObject();

    public CEntity(){
    }
    public CEntity(JSONObject object){
        // A null argument becomes an empty object here, but setData stores null as given.
        data_2 = object == null?new JSONObject():object;
    }

    public void setData(JSONObject data){
        data_2 = data;
    }

    public JSONObject getData(){
        return Monitor.instant.getJSONObject(null, data_2);
    }

    public String getId(){
        return Monitor.getId(data_2);
    }

    public void monitor(Object monitorObj){
        Monitor.instant.addMonitor(monitorObj, Monitor.getId(getData()));
    }

    public void set(String col, Object data){
        try {
            getData().put(col, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
