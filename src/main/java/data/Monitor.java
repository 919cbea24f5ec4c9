/*
 * Keeps a process-wide identity cache of JSON objects keyed by id, and tells registered listeners
 * when a cached object is updated, deleted or inserted. Incoming JSON is flattened: each object
 * with an id is stored once in globalData and replaced in its parent by a stub {"@@id": id}, so
 * every holder shares one instance, and the getJSONObject overloads resolve stubs back. Each entry
 * carries the tags of the objects holding it; notify sends callbacks to listeners registered under
 * those tags, and removeReference drops a tag and evicts entries no tag holds any more.
 * restoreJSONObject expands stubs into a full nested copy, which saveStorage writes through
 * Storage and loadStorage parses and caches again.
 */
package data;

import android.text.TextUtils;
import android.util.SparseArray;

import data.interfaces.IMonitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import obj.CHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.LogUtil;

public class Monitor
{
    /**
     * Shared instance used as the application-wide cache; the constructor is public, so any other
     * instance keeps its own separate maps.
     */
    public static Monitor instant = new Monitor();
    private static final String Insert = "insert";
    private static final String Update = "update";
    private static final String Delete = "delete";
    /**
     * Key of the stub object that stands in a parent for a cached nested object.
     */
    private static final String JsonPrimary = "@@id";
    /**
     * Key whose value names the field holding the id: in {"pk":"uid","uid":"7"} the id is "7".
     */
    public static final String Primary = "pk";
    /**
     * Maps an id to a Reference, which holds the one shared instance of that object plus the tags
     * of the objects that hold it.
     */
    public volatile CHashMap<String, Reference> globalData = new CHashMap<>(100);
    /**
     * Maps a monitor tag to the listeners for update and delete callbacks; inside each SparseArray
     * a listener is keyed by its hash code.
     */
    private volatile CHashMap<String, SparseArray<IMonitor>> monitorNotify = new CHashMap<>(50);
    /**
     * Same layout as monitorNotify, but only for listeners that asked for insert callbacks; insert
     * walks every entry here, whatever the tag.
     */
    private volatile CHashMap<String, SparseArray<IMonitor>> newDataNotify = new CHashMap<>(50);
    /**
     * When false, cacheJSONObject, cacheJSONArray, updateCache, removeReference,
     * delete(JSONObject) and the name and index getJSONObject overloads pass input through or do
     * nothing; the methods that work from an id do not check it.
     */
    public boolean enable = true;
    
    public Monitor()
    {
    }
    
    public JSONObject cacheJSONObject(Object monitorObj, JSONObject json)
    {
        if (enable)
        {
            try
            {
                // Replacements are gathered here and written back after the loop, so json is not
                // changed while its keys are iterated.
                JSONObject newJson = new JSONObject();
                
                Iterator<String> it = json.keys();
                while (it.hasNext())
                {
                    String key = it.next();
                    Object obj1 = json.get(key);
                    if (JSONObject.class.isAssignableFrom(obj1.getClass()))
                    {
                        JSONObject subJson = ((JSONObject) obj1);
                        // The recursive result is dropped because the child is rewritten in place;
                        // its stub is built below from its own fields.
                        this.cacheJSONObject(monitorObj, subJson);
                        // Only children that carry "pk" are swapped for a stub; other children
                        // stay in place in their rewritten form.
                        if (subJson.has(Primary))
                        {
                            // replace the nested object by a reference to its cached entry
                            JSONObject tempJson = new JSONObject();
                            // The id is the value of the field named by "pk". A missing field
                            // throws, and the catch below then abandons caching of json.
                            tempJson.put(JsonPrimary, subJson.getString(subJson.getString(Primary)));
                            newJson.put(key, tempJson);
                        }
                    }
                    else if (JSONArray.class.isAssignableFrom(obj1.getClass()))
                    {
                        // Arrays are rewritten in place and not copied into newJson, so the entry
                        // in json keeps pointing at the same array.
                        this.cacheJSONArray(monitorObj, (JSONArray) obj1);
                    }
                    else
                    {
                        newJson.put(key, json.get(key));
                    }
                }
                
                it = newJson.keys();
                while (it.hasNext())
                {
                    String key = it.next();
                    json.remove(key);
                    json.put(key, newJson.get(key));
                }
                
                // By now nested objects carrying "pk" have become stubs, so the entry stored below
                // holds stubs rather than their data.
                String id = getId(json);
                if (id != null)
                {
                    JSONObject tempJson = new JSONObject();
                    // An existing entry keeps its instance, which other holders already share.
                    // Only the fields present in json are copied into it, and fields missing from
                    // json stay as they were.
                    if (this.globalData.containsKey(id))
                    {
                        JSONObject cacheJson = this.globalData.get(id).data;
                        if (!cacheJson.equals(json))
                        {
                            it = json.keys();
                            while (it.hasNext())
                            {
                                String key = it.next();
                                if (json.has(key))
                                {
                                    cacheJson.remove(key);
                                    cacheJson.put(key, json.get(key));
                                }
                            }
                        }
                    }
                    else
                    {
                        // On first sight of this id, json itself becomes the shared instance,
                        // tagged with monitorObj when one is given. An entry that never gains a
                        // tag is never evicted by removeReference.
                        Reference reference = new Reference(json);
                        if (monitorObj != null)
                        {
                            reference.reference.add(this.getMonitorTag(monitorObj));
                        }
                        this.globalData.put(id, reference);
                    }
    
                    tempJson.put(JsonPrimary, id);
                    json = tempJson;
                }
            }
            catch (Exception ex)
            {
                LogUtil.printStackTrace(Monitor.class, ex);
            }
        }
        return json;
    }
    
    /**
     * Rewrites array in place. Object elements are replaced by the result of cacheJSONObject,
     * which is a stub when they have an id; nested arrays are processed recursively and other
     * values are kept. The rebuilt list is copied back by index after the loop, so the length
     * stays the same and the array is not modified while it is read.
     */
    public void cacheJSONArray(Object monitorObj, JSONArray array)
    {
        if (enable)
        {
            try
            {
                JSONArray newArray = new JSONArray();
                int count = array.length();
                for (int i = 0; i < count; i++)
                {
                    Object subObj = array.get(i);
                    if (JSONObject.class.isAssignableFrom(subObj.getClass()))
                    {
                        newArray.put(this.cacheJSONObject(monitorObj, (JSONObject) subObj));
                    }
                    else if (JSONArray.class.isAssignableFrom(subObj.getClass()))
                    {
                        this.cacheJSONArray(monitorObj, (JSONArray) subObj);
                        newArray.put(subObj);
                    }
                    else
                    {
                        newArray.put(subObj);
                    }
                }
        
                count = newArray.length();
                for (int i = 0; i < count; i++)
                {
                    array.put(i, newArray.get(i));
                }
            }
            catch (Exception ex)
            {
                LogUtil.printStackTrace(Monitor.class, ex);
            }
        }
    }
    
    /**
     * Returns the id of json after making sure it is cached, or null when disabled or when json
     * has no id. Caching is skipped when the stored instance equals json, which covers json being
     * the cached object itself.
     */
    private String updateCache(Object monitorObj, JSONObject json)
    {
        if (!enable)
        {
            return null;
        }
        String id = getId(json);
        if (id == null)
        {
            return null;
        }
        if (!this.globalData.containsKey(id) || !this.globalData.get(id).data.equals(json))
        {
            this.cacheJSONObject(monitorObj, json);
        }
        return id;
    }
    
    /**
     * Pins the entry for id, and the entries its stubs point at, by tagging them with this class's
     * name.
     */
    public boolean cacheStatic(String id)
    {
        return this.cacheStatic(this.globalData.get(id).data);
    }
    
    public boolean cacheStatic(JSONObject json)
    {
        String primary = getId(json);
        if (this.globalData.containsKey(primary))
        {
            Reference reference = this.globalData.get(primary);
            reference.reference.add(Monitor.class.getName());
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext())
        {
            String k = keys.next();
            Object obj1 = json.opt(k);
            if (JSONObject.class.isAssignableFrom(obj1.getClass()))
            {
                this.cacheStatic((JSONObject) obj1);
            }
            else if (JSONArray.class.isAssignableFrom(obj1.getClass()))
            {
                this.cacheStatic((JSONArray) obj1);
            }
        }
        return true;
    }
    
    public boolean cacheStatic(JSONArray array)
    {
        int count = array.length();
        for (int i = 0; i < count; i++)
        {
            Object obj = array.opt(i);
            if (JSONObject.class.isAssignableFrom(obj.getClass()))
            {
                this.cacheStatic((JSONObject) obj);
            }
            else if (JSONArray.class.isAssignableFrom(obj.getClass()))
            {
                this.cacheStatic((JSONArray) obj);
            }
        }
        return true;
    }
    
    /**
     * Caches json, tells the entry's listeners about the update and returns the shared cached
     * instance. A json without an id, or any json while disabled, comes back unchanged.
     */
    public JSONObject update(Object monitorObj, JSONObject json)
    {
        String id = this.updateCache(monitorObj, json);
        if (id != null)
        {
            // Only tags already on the entry are notified. When the entry already existed,
            // monitorObj's tag is added only afterwards by getJSONObject.
            this.notify(id, Update);
            json = this.getJSONObject(monitorObj, id);
        }
        return json;
    }
    
    /**
     * Caches json, hands the cached instance under the given name to every insert listener, and
     * returns that instance; without an id json is returned as given.
     */
    public JSONObject insert(Object monitorObj, final String name, JSONObject json)
    {
        final String id = this.updateCache(monitorObj, json);
        if (id != null)
        {
            final Reference reference = this.globalData.get(id);
            final JSONObject dataJson = this.getJSONObject(monitorObj, id);
    
            this.newDataNotify.loop(new CHashMap.LoopListener()
            {
                @Override
                public void loop(int index, Object k, Object v)
                {
                    try
                    {
                        SparseArray<IMonitor> monitorArray = (SparseArray<IMonitor>)v;
                        int count = monitorArray.size();
                        for (int i = 0; i < count; i++)
                        {
                            IMonitor monitor = monitorArray.valueAt(i);
                            // Each insert listener's owner tag is added to the entry, so later
                            // update and delete notifications for this id also reach it.
                            reference.reference.add(getMonitorTag(monitor.getMonitorObj()));
                            monitor.onInsert(name, dataJson);
                        }
                    }
                    catch (Exception ex)
                    {
                        // An exception ends the loop over the current tag's listeners only; the
                        // remaining tags are still visited.
                        LogUtil.printStackTrace(Monitor.class, ex);
                    }
                }
            });
            
            json = dataJson;
        }
        return json;
    }
    
    public void delete(JSONObject json)
    {
        if (enable)
        {
            String id = getId(json);
            if (id != null)
            {
                this.delete(id);
            }
        }
    }
    
    /**
     * Notification runs before removal because notify reads the entry from globalData. An unknown
     * id does nothing, and unlike delete(JSONObject) this overload does not check enable.
     */
    public void delete(String id)
    {
        if (this.globalData.containsKey(id))
        {
            this.notify(id, Delete);
            this.globalData.remove(id);
        }
    }
    
    /**
     * Sends the change to each listener registered under any tag in the entry's tag set whose
     * doNotify accepts the id. It passes the cached instance itself, so a listener that edits it
     * also edits the cache. Only Update and Delete trigger callbacks; any other type is ignored.
     */
    public void notify(final String id, String type)
    {
        Reference reference = this.globalData.get(id);
        for (String tag : reference.reference)
        {
            try
            {
                if (monitorNotify.containsKey(tag))
                {
                    SparseArray<IMonitor> monitorArray = this.monitorNotify.get(tag);
                    int count = monitorArray.size();
                    for (int i = 0; i < count; i++)
                    {
                        IMonitor iMonitor = monitorArray.valueAt(i);
                        if (iMonitor.doNotify(id))
                        {
                            switch (type)
                            {
                                case Update:
                                    iMonitor.onUpdate(reference.data);
                                    break;
                                case Delete:
                                    iMonitor.onDelete(reference.data);
                                    break;
                            }
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                // A failure stops the remaining listeners of that tag but not those of other tags.
                LogUtil.printStackTrace(Monitor.class, ex);
            }
        }
    }
    
    /**
     * Registers the listener under its owner's tag for update and delete callbacks, and also for
     * inserts when insertMonitor is true. Listeners are keyed by hashCode, so adding the same
     * listener twice keeps one entry, and a different listener with an equal hash code is not
     * added.
     */
    public void addMonitor(IMonitor monitor, boolean insertMonitor)
    {
        SparseArray<IMonitor> arrays;
        String monitorTag = this.getMonitorTag(monitor.getMonitorObj());

        synchronized (this.monitorNotify)
        {
            if (this.monitorNotify.containsKey(monitorTag))
            {
                arrays = this.monitorNotify.get(monitorTag);
            }
            else
            {
                arrays = new SparseArray<>();
            }
    
            if (arrays.indexOfKey(monitor.hashCode()) < 0)
            {
                arrays.put(monitor.hashCode(), monitor);
            }
            // The array is stored back under the tag whether it was newly created or already
            // present.
            this.monitorNotify.remove(monitorTag);
            this.monitorNotify.put(monitorTag, arrays);
        }

        if (insertMonitor)
        {
            synchronized (this.newDataNotify)
            {
                if (this.newDataNotify.containsKey(monitorTag))
                {
                    arrays = this.newDataNotify.get(monitorTag);
                }
                else
                {
                    arrays = new SparseArray<>();
                }

                if (arrays.indexOfKey(monitor.hashCode()) < 0)
                {
                    arrays.put(monitor.hashCode(), monitor);
                }
                this.newDataNotify.remove(monitorTag);
                this.newDataNotify.put(monitorTag, arrays);
            }
        }
    }

    /**
     * Tags an existing entry with monitorObj so that owner receives notifications for id; an
     * unknown id is ignored.
     */
    public void addMonitor(Object monitorObj, String id)
    {
        if (this.globalData.containsKey(id))
        {
            this.globalData.get(id).reference.add(this.getMonitorTag(monitorObj));
        }
    }
    
    /**
     * The tag is the class name followed by the hash code: an instance of a.B whose hashCode is 42
     * gives "a.B42". Objects of one class with equal hash codes share a tag.
     */
    public String getMonitorTag(Object monitorObj)
    {
        return monitorObj.getClass().getName() + monitorObj.hashCode();
    }
    
    /**
     * Releases everything held for one tag on a new thread, so the call returns before cleanup
     * ends and a lookup made right after may still see old entries. The tag is removed from every
     * entry, entries left with no tags are evicted, and the tag's listener lists are dropped from
     * both maps.
     */
    public void removeReference(final String tag)
    {
        if (this.enable && !TextUtils.isEmpty(tag))
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (globalData)
                    {
                        Set<String> keySet = globalData.keySet();
                        List<String> list = new ArrayList<>();
                        for (String k : keySet)
                        {
                            Reference reference = globalData.get(k);
                            if (reference.reference.contains(tag))
                            {
                                reference.reference.remove(tag);
                                if (reference.reference.size() == 0)
                                {
                                    list.add(k);
                                }
                            }
                        }
                        // Eviction happens after the scan, so globalData is not changed while its
                        // key set is iterated.
                        for (String k : list)
                        {
                            globalData.remove(k);
                        }
                    }
                    synchronized (monitorNotify)
                    {
                        monitorNotify.remove(tag);
                    }
                    synchronized (newDataNotify)
                    {
                        newDataNotify.remove(tag);
                    }
                }
            }).start();
        }
    }
    
    /**
     * Returns the shared cached instance for id, or null if it is not cached, and tags the entry
     * with monitorObj so that owner receives later notifications. The returned object is the cache
     * entry itself, not a copy.
     */
    public JSONObject getJSONObject(Object monitorObj, String id)
    {
        if (!this.globalData.containsKey(id))
        {
            return null;
        }
        Reference reference = this.globalData.get(id);
        if (monitorObj != null)
        {
            String monitorTag = this.getMonitorTag(monitorObj);
            if (!reference.reference.contains(monitorTag))
            {
                reference.reference.add(monitorTag);
            }
        }
        return reference.data;
    }
    
    /**
     * Resolves a stub by its id, or caches a full object and returns its shared instance. A stub
     * whose id was evicted yields null; a full object without an id, or any full object while
     * disabled, is returned as given.
     */
    public JSONObject getJSONObject(Object monitorObj, JSONObject json)
    {
        if (json.has(JsonPrimary))
        {
            json = this.getJSONObject(monitorObj, getId(json));
        }
        else
        {
            String id = this.updateCache(monitorObj, json);
            if (id != null)
            {
                json = this.getJSONObject(monitorObj, id);
            }
        }
        return json;
    }
    
    /**
     * Reads the field called name and resolves it through getJSONObjectByValue; when disabled,
     * only a plain object value is returned, with no cache lookup.
     */
    public JSONObject getJSONObject(Object monitorObj, JSONObject json, String name)
    {
        if (!this.enable)
        {
            return json.optJSONObject(name);
        }
        return this.getJSONObjectByValue(monitorObj, json.opt(name));
    }
    
    /**
     * Same as the field overload, for the element at index.
     */
    public JSONObject getJSONObject(Object monitorObj, JSONArray array, int index)
    {
        if (!this.enable)
        {
            return array.optJSONObject(index);
        }
        return this.getJSONObjectByValue(monitorObj, array.opt(index));
    }
    
    /**
     * A string value is taken as an id, so "7" returns the cached entry "7". An object is resolved
     * as a stub or cached as a full object, and null or any other type gives null.
     */
    private JSONObject getJSONObjectByValue(Object monitorObj, Object obj)
    {
        JSONObject jsonObject = null;
        if (obj != null)
        {
            if (String.class.isAssignableFrom(obj.getClass()))
            {
                jsonObject = this.getJSONObject(monitorObj, (String) obj);
            }
            else if (JSONObject.class.isAssignableFrom(obj.getClass()))
            {
                jsonObject = this.getJSONObject(monitorObj, (JSONObject) obj);
            }
        }
        return jsonObject;
    }
    
    /**
     * Parses the text saved for id and caches it, with its nested objects, for monitorObj. Returns
     * false for an empty id, when no row is found, or when the text is not valid JSON.
     */
    public boolean loadStorage(Object monitorObj, String id)
    {
        if (TextUtils.isEmpty(id))
        {
            return false;
        }
        Storage storage = Storage.loadStorage(id);
        if (storage != null)
        {
            try
            {
                this.getJSONObject(monitorObj, new JSONObject(storage.data));
                return true;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }
    
    /**
     * Saves the entry for id; false when it is not cached.
     */
    public boolean saveStorage(String id)
    {
        if (!this.globalData.containsKey(id))
        {
            return false;
        }
        return this.saveStorage(this.globalData.get(id).data);
    }
    
    /**
     * Saves the fully expanded form, with stubs replaced by their data, so loadStorage can rebuild
     * and cache every nested object again. The row key is the id of the expanded object, and
     * objects without "pk" are not saved.
     */
    public boolean saveStorage(JSONObject json)
    {
        JSONObject tempJson = this.restoreJSONObject(json);
        if (!tempJson.has(Primary))
        {
            return false;
        }
        return Storage.saveStorage(getId(tempJson), tempJson.toString());
    }
    
    public boolean deleteStorage(String id)
    {
        return Storage.deleteStorage(id);
    }
    
    public JSONObject restoreJSONObject(String id)
    {
        if (!this.globalData.containsKey(id))
        {
            return null;
        }
        return this.restoreJSONObject(this.globalData.get(id).data);
    }
    
    /**
     * Builds a nested copy of json in which each stub is replaced by the data of the entry it
     * points at, without modifying the cache. The map is shared by the whole walk and holds the
     * object rebuilt for each id.
     */
    public JSONObject restoreJSONObject(JSONObject json)
    {
        return this.restoreJSONObject(new Hashtable<String, JSONObject>(), json);
    }
    
    /**
     * Copies scalar fields first, then restores nested objects and arrays into fresh containers.
     */
    private JSONObject restoreJSONObject(Map<String, JSONObject> map, JSONObject json)
    {
        JSONObject restoreJSONObject = getRestoreJSONObject(map, json);
    
        JSONObject newJson = new JSONObject();
        Map<String, JSONObject> jsonMap = new HashMap<>();
        Map<String, JSONArray> arrayMap = new HashMap<>();
        
        Iterator<String> keys = restoreJSONObject.keys();
        while (keys.hasNext())
        {
            try
            {
                String k = keys.next();
                Object obj = restoreJSONObject.opt(k);
                if (JSONObject.class.isAssignableFrom(obj.getClass()))
                {
                    jsonMap.put(k, (JSONObject) obj);
                }
                else if (JSONArray.class.isAssignableFrom(obj.getClass()))
                {
                    arrayMap.put(k, (JSONArray) obj);
                }
                else
                {
                    newJson.put(k, obj);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        // The object is registered under its id before its children are restored. A stub that
        // points back at an id still being rebuilt is then copied from what has been built so far,
        // not from the cache entry again.
        String pk = newJson.optString(newJson.optString(Primary));
        if (!TextUtils.isEmpty(pk))
        {
            map.put(pk, newJson);
        }
        
        for (Map.Entry<String, JSONObject> kv : jsonMap.entrySet())
        {
            try
            {
                newJson.put(kv.getKey(), this.restoreJSONObject(map, kv.getValue()));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        for (Map.Entry<String, JSONArray> kv : arrayMap.entrySet())
        {
            try
            {
                newJson.put(kv.getKey(), this.restoreJSONArray(map, kv.getValue()));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    
        return newJson;
    }
    
    /**
     * Element-wise copy: objects and nested arrays are restored, and other values are kept as they
     * are.
     */
    private JSONArray restoreJSONArray(Map<String, JSONObject> map, JSONArray array)
    {
        JSONArray newArray = new JSONArray();
        int count = array.length();
        for (int i = 0; i < count; i++)
        {
            Object obj = array.opt(i);
            if (JSONObject.class.isAssignableFrom(obj.getClass()))
            {
                newArray.put(this.restoreJSONObject(map, (JSONObject) obj));
            }
            else if (JSONArray.class.isAssignableFrom(obj.getClass()))
            {
                newArray.put(this.restoreJSONArray(map, (JSONArray) obj));
            }
            else
            {
                newArray.put(obj);
            }
        }
        return newArray;
    }
    
    /**
     * Returns the object to rebuild from. For a stub, this is the object already rebuilt for its
     * id in map, else a copy of the cached entry's fields, else an empty object when the id is not
     * cached. For any other object, it is a copy of that object's own fields.
     */
    private JSONObject getRestoreJSONObject(Map<String, JSONObject> map, JSONObject json)
    {
        String pk = json.optString(JsonPrimary);
        JSONObject newJson = new JSONObject();
    
        if (!TextUtils.isEmpty(pk))
        {
            if (map.containsKey(pk))
            {
                newJson = map.get(pk);
            }
            else if (this.globalData.containsKey(pk))
            {
                JSONObject tempJson = this.globalData.get(pk).data;
                Iterator<String> keys = tempJson.keys();
                while (keys.hasNext())
                {
                    try
                    {
                        String k = keys.next();
                        newJson.put(k, tempJson.opt(k));
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }
        }
        else
        {
            Iterator<String> keys = json.keys();
            while (keys.hasNext())
            {
                try
                {
                    String k = keys.next();
                    newJson.put(k, json.opt(k));
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        return newJson;
    }
    
    public void printMonitor()
    {
        for (int i = 0; i < this.monitorNotify.size(); i++)
        {
            SparseArray<IMonitor> iMonitorSparseArray = this.monitorNotify.getAt(i);
            for (int j = 0; j < iMonitorSparseArray.size(); j++)
            {
            
            }
        }
    }
    
    /**
     * Prints each entry as id:data, then one line per tag, to standard output while holding the
     * globalData lock; failures are ignored.
     */
    public void printGlobal()
    {
        synchronized (this.globalData)
        {
            this.globalData.loop(new CHashMap.LoopListener()
            {
                @Override
                public void loop(int index, Object k, Object v)
                {
                    try
                    {
                        Reference reference = (Reference)v;
                        System.out.println(k + ":" + reference.data);
                        for (String s : reference.reference)
                        {
                            System.out.println(k + " has reference " + s);
                        }
                    }
                    catch (Exception ex)
                    {
                    
                    }
                }
            });
        }
    }
    
    public static String getId(JSONObject json)
    {
        if (json == null)
        {
            return null;
        }
        if (json.has(JsonPrimary))
        {
            return json.optString(JsonPrimary);
        }
        String pk = getPrimary(json);
        if (pk != null)
        {
            return json.optString(pk);
        }
        return null;
    }
    
    /**
     * Returns the name of the id field, not the id itself: "uid" for {"pk":"uid","uid":"7"}.
     */
    public static String getPrimary(JSONObject json)
    {
        if (json == null)
        {
            return null;
        }
        if (json.has(Primary))
        {
            return json.optString(Primary);
        }
        return null;
    }
}
