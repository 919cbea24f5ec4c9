/*
 * Cache entry: one shared JSON object plus the tags of the objects holding it.
 */
package data;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class Reference
{
    public JSONObject data;
    Set<String> reference = new HashSet<>(10);
    
    public Reference(JSONObject data)
    {
        this.data = data;
    }
}
