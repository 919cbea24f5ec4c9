/*
 * Holds the data-binding settings that a view reads from its XML attributes, and uses them to move
 * values between a view tree and JSON rows. init fills one instance per view from styled
 * attributes. findView then walks the tree under the root view v once and sorts descendants into
 * per-column maps by role: display, key, visible, enabled, selected, checked, delete and insert
 * monitors, update, insert, parameter and where views. fill pushes a JSON row into those maps,
 * while buildInsertValues, buildUpdateValues, buildParam and buildWhere read the views back into
 * JSON, and each of these triggers findView first. Column strings may carry a "$" nesting path and
 * a "|class:method" converter, which getBindVal and getUpdateVal resolve through a reflective
 * method cache shared by all instances.
 */
package bind.obj;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import bind.maker.WhereMaker;

import com.hugh.clibrary.R;

import data.Monitor;

import interfaces.IView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obj.CApplication;
import obj.CHashMap;
import obj.CustomAttrs;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.ConvertUtil;
import utils.LogUtil;

public class BindAttrs {
    /**
     * getPrimaryType returns this whenever no primary type was set or the set value is empty.
     */
    public static final String default_primary_type = "uniqueidentifier";
    public String bindChecked;
    public String bindColumn;
    public JSONObject bindData;
    public String bindEnabled;
    public String bindInsertColumn;
    public String bindKeyColumn;
    public String bindSelected;
    public String bindUpdateColumn;
    public String bindVisible;
    /**
     * init defaults this to 0 when there is no cacheTag and to 1 when there is one, unless the
     * attribute sets it explicitly.
     */
    public int cacheMode;
    public String cacheTag;
    public String column;
    /**
     * Delete action for views found through deleteMonitor: the value 1 removes the view from its
     * parent, and any other value is passed to setVisibility. init defaults it to View.INVISIBLE.
     */
    public int deleteMode;
    public String deleteMonitor;
    public String deleteName;
    public String deleteUnique;
    public String executeParam;
    public String executeUnique;
    public String groupBy;
    public String insertMonitor;
    public String insertName;
    public String insertUnique;
    /**
     * Layout resource that insert inflates for each new row; init sets -1 when the attribute is
     * absent, and insert then does nothing.
     */
    public int insertViewId;
    /**
     * Passed as the first argument to every Monitor.instant lookup and getBindVal call made by
     * this instance; set through monitor.
     */
    public Object monitorObj;
    public String name;
    /**
     * Filled by splitting the operate-column attribute on commas.
     */
    public String[] operateCol;
    public String orderBy;
    public String pagingBy;
    public JSONObject paramData;
    public View primaryView;
    public String selectName;
    public String selectUnique;
    public String updateName;
    public String updateUnique;
    public String where;
    public String whereExpression;
    /**
     * Root whose subtree findView scans and to which insert adds rows; the no-argument constructor
     * leaves it null.
     */
    public View v;

    /**
     * Keys are converter texts, such as "@:m" for String converters and "@:m|View" for View
     * converters, so one text can cache both forms.
     */
    protected static Map<String, Method> functionMap = new HashMap<>();
    /**
     * Each list holds every view registered under the same column, in tree order. The single-View
     * maps below (update, insert, param and where-expression views) keep only the last view
     * registered for a key.
     */
    protected CHashMap<String/*column*/, List<View>> bindViews;//绑定视图集
    protected CHashMap<String/*mappingKey to column*/, List<View>> bindKeyViews;//绑定键视图集
    protected CHashMap<String/*column*/, View> updateViews;//绑定修改视图集
    protected CHashMap<String/*column*/, View> insertViews;//绑定添加视图集
    protected CHashMap<String/*column*/, List<View>> selectedViews;//绑定Selected视图集
    protected CHashMap<String/*column*/, List<View>> enabledViews;//绑定Enabled视图集
    protected CHashMap<String/*column*/, List<View>> visibleViews;//绑定isVisible视图集,并在隐藏时隐藏痕迹
    protected CHashMap<String/*column*/, List<View>> checkedViews;//绑定Checked视图集
    protected CHashMap<String/*column*/, List<View>> deleteMonitorViews;//删除父级监听
    protected CHashMap<String/*column*/, List<View>> insertMonitorViews;//添加父级监听
    protected CHashMap<String/*column*/, View> paramViews;//存储参数视图
    protected CHashMap<String/*column*/, View> whereExpressViews;//Where表达式

    /**
     * remove compares this with the id of each deleted row to decide whether this view goes.
     */
    public String deleteId = "";//用来作为被删除子项待删除元素的parentId赋值
    /**
     * When a scanned view has this set from XML, the scanning instance makes that view its
     * primaryView.
     */
    private boolean isPrimary = false;
    public boolean updateInsert = false;//Update无效时自动执行Insert
    public boolean softDelete = true;//软删除
    public boolean displayDelete = false;//已删除内容显示

    private String primary = "";//主键
    private String primaryType;//主键类型
    private String primaryVal;//主键值


    public int ps = 0;//表分页记录数
    public int p = 0;//表分页页码
    public boolean breakFind = false;
    /**
     * Limits findView to building the maps and scanning the tree once per instance, so views added
     * later, such as rows from insert, are not registered.
     */
    private boolean findViewed = false;

    public BindAttrs(View v){
        this.v = v;
    }
    public BindAttrs(){

    }

    /**
     * Returns this, so the call can be chained after init or construction.
     */
    public BindAttrs monitor(Object monitorObj) {
        this.monitorObj = monitorObj;
        return this;
    }

    /**
     * The maps are created here and not at declaration, so they stay null until the first call;
     * the build methods test for null before asking for a scan.
     */
    public void findView() {
        if (!findViewed) {
            bindViews = new CHashMap<>(10);
            bindKeyViews = new CHashMap<>(10);
            updateViews = new CHashMap<>(10);
            insertViews = new CHashMap<>(10);
            selectedViews = new CHashMap<>(10);
            enabledViews = new CHashMap<>(10);
            visibleViews = new CHashMap<>(10);
            checkedViews = new CHashMap<>(10);
            deleteMonitorViews = new CHashMap<>(10);
            insertMonitorViews = new CHashMap<>(10);
            paramViews = new CHashMap<>(10);
            whereExpressViews = new CHashMap<>(10);
            findView(v);
            findViewed = true;
        }
    }

    /**
     * A group with its own BindAttrs registers only its role attributes, never its data column. If
     * it sets breakFind and is not the root v, its whole subtree is skipped and left to its own
     * instance. Otherwise its children are scanned depth first, after the group itself.
     */
    protected void findView(ViewGroup viewGroup) {
        if (IView.IBindAttrs.class.isAssignableFrom(viewGroup.getClass())) {
            BindAttrs bindAttrs = ((IView.IBindAttrs) viewGroup).getBindAttrs();
            if (bindAttrs != null) {
                if (bindAttrs.breakFind && !viewGroup.equals(v)) {
                    return;
                }
                putViewAndGroup(bindAttrs, viewGroup);
            }
        }
        for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
            findView(viewGroup.getChildAt(i));
        }
    }

    /**
     * Null children are skipped. Any non-group view is cast to IView.IBindAttrs, so every leaf
     * under v must implement it.
     */
    protected void findView(View view) {
        if (view != null) {
            if (ViewGroup.class.isAssignableFrom(view.getClass())) {
                findView((ViewGroup) view);
            } else {
                BindAttrs bindAttrs = ((IView.IBindAttrs) view).getBindAttrs();
                if (bindAttrs != null) {
                    putViewAndGroup(bindAttrs, view);
                    putView(bindAttrs, view);
                }
            }
        }
    }

    /**
     * 绑定相关视图和其他视图
     * */
    private void putViewAndGroup(BindAttrs bindAttrs, View view) {
        // Each non-empty attribute files the view under that column in the matching role map; list
        // maps append, single-View maps replace.
        String col = bindAttrs.bindSelected;
        if (!TextUtils.isEmpty(col)) {putToMap(selectedViews, col, view);}
        col = bindAttrs.bindVisible;
        if (!TextUtils.isEmpty(col)) {putToMap(visibleViews, col, view);}
        col = bindAttrs.bindEnabled;
        if (!TextUtils.isEmpty(col)) {putToMap(enabledViews, col, view);}
        col = bindAttrs.bindChecked;
        if (!TextUtils.isEmpty(col)) {putToMap(checkedViews, col, view);}
        col = bindAttrs.deleteMonitor;
        if (!TextUtils.isEmpty(col)) {putToMap(deleteMonitorViews, col, view);}
        col = bindAttrs.insertMonitor;
        if (!TextUtils.isEmpty(col)) {putToMap(insertMonitorViews, col, view);}
        col = bindAttrs.whereExpression;
        if (!TextUtils.isEmpty(col)) {whereExpressViews.put(col, view);}
        col = bindAttrs.bindUpdateColumn;
        if (!TextUtils.isEmpty(col)) {updateViews.put(col, view);}
        col = bindAttrs.bindInsertColumn;
        if (!TextUtils.isEmpty(col)) {insertViews.put(col, view);}
        col = bindAttrs.executeParam;
        if (!TextUtils.isEmpty(col)) {paramViews.put(col, view);}//执行语句参数
        // Example: a primary view bound to "order$id" makes primary "id", the last "$" segment. If
        // several scanned views are primary, the last one in tree order wins.
        if (bindAttrs.isPrimary) {
            primaryView = view;
            primary = ((IView.IBindAttrs) primaryView).getBindAttrs().bindColumn;
            primary = primary.split("\\$")[primary.split("\\$").length - 1];
        }
        // Key views are registered only when the view also implements IView.IMappingKey, since
        // fill calls setMappingKey on them.
        col = bindAttrs.bindKeyColumn;
        if (!TextUtils.isEmpty(col) && IView.IMappingKey.class.isAssignableFrom(view.getClass())) {
            putToMap(bindKeyViews, col, view);
        }
    }

    /**
     * 绑定data显示视图
     * */
    private void putView(BindAttrs bindAttrs, View view) {
        // Only leaf views reach this method, so only leaves receive display values in fill.
        try{
            String col = bindAttrs.bindColumn;
            if (!TextUtils.isEmpty(col)) {
                putToMap(bindViews, col, view);
            }
        }catch (Exception e){
            LogUtil.printStackTrace(BindAttrs.class, e);
        }
    }

    /**
     * Creates a list the first time a column is seen and appends after that; for an existing key
     * the put stores the same list again.
     */
    private void putToMap(CHashMap<String, List<View>> viewsMap, String column, View view) {
        List<View> viewList;
        if (viewsMap.containsKey(column)) {
            viewList = viewsMap.get(column);
        } else {
            viewList = new ArrayList<>();
        }
        viewList.add(view);
        viewsMap.put(column, viewList);
    }


    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getPrimaryType() {
        return TextUtils.isEmpty(primaryType) ? default_primary_type : primaryType;
    }

    public void setPrimaryType(String primaryType) {
        this.primaryType = primaryType;
    }

    /**
     * An explicitly set value wins. Otherwise the primary view's current mapping value is used,
     * and the result is null or empty when neither exists.
     */
    public String getPrimaryVal() {
        String pVal = primaryVal;
        if (TextUtils.isEmpty(pVal) && primaryView != null) {
            pVal = ((IView.IMapping) primaryView).getMappingValue();
        }
        return pVal;
    }

    /**
     * Also writes the value into the primary view, so that view and getPrimaryVal stay in step.
     */
    public void setPrimaryVal(String primaryVal) {
        this.primaryVal = primaryVal;
        if (primaryView != null) {
            ((IView.IMapping) primaryView).setMappingValue(primaryVal);
        }
    }

    /**
     * Only acts when v is a ViewGroup and insertViewId was set. The layout is inflated with the
     * application context and no parent. If its root has BindAttrs, it gets its own primary key
     * name and value from data and is filled, and in every case it is appended to v.
     */
    public void insert(final JSONObject data) {
        if (insertViewId >= 0 && ViewGroup.class.isAssignableFrom(v.getClass())) {
            View view = LayoutInflater.from(CApplication.appContext).inflate(insertViewId, null);
            if (IView.IBindAttrs.class.isAssignableFrom(view.getClass())) {
                BindAttrs bindAttrs = ((IView.IBindAttrs) view).getBindAttrs();
                // The key name and value come from the raw data, while the bound data and fill use
                // the Monitor-converted object.
                bindAttrs.primary = Monitor.getPrimary(data);
                bindAttrs.primaryVal = data.optString(bindAttrs.primary);
                JSONObject json = Monitor.instant.getJSONObject(monitorObj, data);
                bindAttrs.bindData = json;
                bindAttrs.fill(json);
            }
            ((ViewGroup) v).addView(view);
        }
    }

    /**
     * Null data is ignored. The primary name and value are recomputed from every row before the
     * maps are walked, so a reused layout tracks the latest row. Each map is walked on its own,
     * and a failing column is logged and skipped without stopping the others.
     */
    public void fill(JSONObject data) {
        if (data != null) {
            /**viewList设立相关数据绑定视图*/
            findView();
            final JSONObject json = Monitor.instant.getJSONObject(monitorObj, data);
            primary = Monitor.getPrimary(json);//保证主键存取最新
            setPrimaryVal(Monitor.getId(json));
            bindData = json;

            /**数据绑定视图赋值*/
            bindViews.loop(new CHashMap.LoopListener() {
                @Override
                public void loop(int index, Object key, Object o) {
                    try {
                        // A null value leaves the views' current text unchanged.
                        Object val = getBindVal(monitorObj, json, key.toString());
                        List<View> viewList = (List<View>) o;
                        if (val != null) {
                            for (View mapping : viewList) {
                                ((IView.IMapping) mapping).setMappingValue(val.toString());
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(BindAttrs.class, e);
                    }
                }
            });

            /**键绑定视图赋值*/
            bindKeyViews.loop(new CHashMap.LoopListener() {
                @Override
                public void loop(int index, Object key, Object o) {
                    try {
                        Object val = getBindVal(monitorObj, json, key.toString());
                        List<View> viewList = (List<View>) o;
                        if (val != null) {
                            for (View mapping : viewList) {
                                ((IView.IMappingKey) mapping).setMappingKey(val.toString());
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(BindAttrs.class, e);
                    }
                }
            });

            /**数据显示与隐藏视图赋值*/
            visibleViews.loop(new CHashMap.LoopListener() {
                @Override
                public void loop(int index, Object key, Object o) {
                    try {
                        // A missing column yields null, whose unboxing throws; the catch logs it
                        // and leaves those views as they are. On false, the view's hide mode
                        // chooses between GONE and INVISIBLE, and any other hide mode leaves the
                        // visibility unchanged.
                        boolean val = (boolean) getBindVal(monitorObj, json, key.toString());
                        List<View> viewList = (List<View>) o;
                        for (View view : viewList) {
                            if (!val) {
                                switch (((IView.ICustomAttrs) view).getCustomAttrs().getHideMode()) {
                                    case View.GONE:
                                        view.setVisibility(View.GONE);
                                        break;
                                    case View.INVISIBLE:
                                        view.setVisibility(View.INVISIBLE);
                                        break;
                                }
                            } else {
                                view.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(BindAttrs.class, e);
                    }
                }
            });

            /**数据显示赋值*/
            selectedViews.loop(new CHashMap.LoopListener() {
                @Override
                public void loop(int index, Object key, Object o) {
                    try {
                        Object val = getBindVal(monitorObj, json, key.toString());
                        List<View> viewList = (List<View>) o;
                        // Only Boolean values are applied; other types and missing columns leave
                        // the selection alone.
                        if (val != null && val instanceof Boolean) {
                            for (View view : viewList) {
                                view.setSelected((boolean) val);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(BindAttrs.class, e);
                    }
                }
            });

            /**数据显示启用或禁用*/
            enabledViews.loop(new CHashMap.LoopListener() {
                @Override
                public void loop(int index, Object key, Object o) {
                    try {
                        boolean val = (boolean) getBindVal(monitorObj, json, key.toString());
                        List<View> viewList = (List<View>) o;
                        for (View view : viewList) {
                            view.setEnabled(val);
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(BindAttrs.class, e);
                    }
                }
            });

            /**数据显示多选*/
            checkedViews.loop(new CHashMap.LoopListener() {
                @Override
                public void loop(int index, Object key, Object o) {
                    try {
                        // The default is false, so a row without the column unchecks the views;
                        // only CompoundButton views are touched.
                        boolean val = (boolean) getBindVal(monitorObj, json, key.toString(), false);
                        List<View> viewList = (List<View>) o;
                        for (View view : viewList) {
                            if (CompoundButton.class.isAssignableFrom(view.getClass())) {
                                ((CompoundButton) view).setChecked(val);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(BindAttrs.class, e);
                    }
                }
            });

            /**删除级联*/
            deleteMonitorViews.loop(new CHashMap.LoopListener() {
                @Override
                public void loop(int index, Object key, Object o) {
                    try {
                        // The column's value names a parent entry to look up. When no entry is
                        // found, the views are removed or hidden according to their deleteMode.
                        // Otherwise the entry's id is stored in each view's deleteId so that
                        // remove can match it later.
                        Object val = getBindVal(monitorObj, json, key.toString());
                        if (val != null) {
                            // Shadows the row json with the result of the parent lookup.
                            JSONObject json = Monitor.instant.getJSONObject(monitorObj, val.toString());
                            List<View> viewList = (List<View>) o;
                            if (json == null) {
                                for (View view : viewList) {
                                    BindAttrs bindAttrs = ((IView.IBindAttrs) view).getBindAttrs();
                                    if (bindAttrs.deleteMode == 1) {
                                        ((ViewGroup) view.getParent()).removeView(view);
                                    } else {
                                        view.setVisibility(bindAttrs.deleteMode);
                                    }
                                }
                            } else {
                                String id = Monitor.getId(json);
                                if (id != null) {
                                    for (View view : viewList) {
                                        ((IView.IBindAttrs) view).getBindAttrs().deleteId = id;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(BindAttrs.class, e);
                    }
                }
            });
        }
    }

    /**
     * Does nothing before findView has built the maps or when there are no deleteMonitor views.
     * Example: data with id "7" removes a view whose deleteId is "7" if its deleteMode is 1, or
     * hides it with the default deleteMode View.INVISIBLE.
     */
    public void remove(JSONObject data) {
        if (deleteMonitorViews == null || deleteMonitorViews.size() == 0) {
            return;
        }
        final String id = Monitor.getId(data);
        if (id != null) {
            deleteMonitorViews.loop(new CHashMap.LoopListener() {
                @Override
                public void loop(int index, Object key, Object o) {
                    List<View> viewList = (List<View>) o;
                    for (View view : viewList) {
                        BindAttrs bindAttrs = ((IView.IBindAttrs) view).getBindAttrs();
                        if (bindAttrs.deleteId.equals(id)) {
                            if (bindAttrs.deleteMode == 1) {
                                ((ViewGroup) view.getParent()).removeView(view);
                            } else {
                                view.setVisibility(bindAttrs.deleteMode);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Passes a null default, so a missing column returns null.
     */
    public static Object getBindVal(Object monitorObj, JSONObject bindData, String column) throws Exception {
        return getBindVal(monitorObj, bindData, column, null);
    }

    /**
     * Example column "user$name|@:fmt": splitting on "|" gives "user$name" and "@:fmt". The path
     * walks into "user" and reads "name", then fmt(String) on the default interceptor class is
     * called statically with the value's text. A missing field, or a converter returning null,
     * yields defaultVal.
     */
    public static Object getBindVal(Object monitorObj, JSONObject bindData, String column, Object defaultVal) throws Exception {
        JSONObject json = Monitor.instant.getJSONObject(monitorObj, bindData);
        String[] bindArr = column.toString().split("\\|");
        String[] fieldsArr = bindArr[0].split("\\$");
        String fieldName = fieldsArr[fieldsArr.length - 1];
        Object val = null;
        //json内置对象处理
        if (fieldsArr.length > 1) {
            // Every "$" segment but the last names a nested object; the last segment is the field
            // read below.
            for (int i = 0, count = fieldsArr.length - 1; i < count; i++) {//对象嵌套
                json = Monitor.instant.getJSONObject(monitorObj, json, fieldsArr[i]);
            }
        }
        if (json != null && json.has(fieldName)) {
            val = json.get(fieldName);
            if (bindArr.length > 1) {
                String fName = bindArr[1];
                // The method cache is static and keyed by the function text. getUpdateVal shares
                // it under a separate "|View" key. Each lookup after the first skips reflection.
                if (functionMap.containsKey(fName)) {
                    Method m = functionMap.get(fName);
                    val = m.invoke(null, val.toString());
                } else {
                    String[] arr = fName.split(":");
                    // "@" selects the class named by CApplication.Default_BindData_Interceptor,
                    // and any other text is a fully qualified class name. getMethod finds only
                    // public methods, and invoking with a null target needs a static method that
                    // takes one String.
                    Class<?> clazz = Class.forName(arr[0].equals("@") ? CApplication.Default_BindData_Interceptor : arr[0]);
                    Method m = clazz.getMethod(arr[1], String.class);
                    functionMap.put(fName, m);
                    val = m.invoke(null, val.toString());
                }
            }
        }
        if (val == null) {
            val = defaultVal;
        }
        return val;
    }

    /**
     * Reads a view's value back for insert and update. CompoundButton views always yield a boolean
     * converted from their mapping value, and fName is ignored for them. Other views go through
     * the "class:method" converter in fName, a public static method taking the View, or return the
     * raw mapping value when fName is empty.
     */
    public static Object getUpdateVal(String fName, View view) throws Exception {
        if (CompoundButton.class.isAssignableFrom(view.getClass())) {
            return ConvertUtil.getBooleanCheck(((IView.IMapping) view).getMappingValue());
        } else {
            if (!TextUtils.isEmpty(fName)) {
                // The "|View" suffix keeps this View-taking method apart from a String-taking
                // method cached under the same text by getBindVal.
                if (functionMap.containsKey(fName + "|View")) {
                    Method m = functionMap.get(fName + "|View");
                    return m.invoke(null, view);
                } else {
                    String[] arr = fName.split(":");
                    Class<?> clazz = Class.forName(arr[0].equals("@") ? CApplication.Default_BindData_Interceptor : arr[0]);
                    Method m = clazz.getMethod(arr[1], View.class);
                    functionMap.put(fName + "|View", m);
                    return m.invoke(null, view);
                }
            } else {
                return ((IView.IMapping) view).getMappingValue();
            }
        }
    }

    /**
     * Returns a one-element array holding one object. Example key "price|@:toNum": the value from
     * getUpdateVal with converter "@:toNum" is stored under "price". A failing column is logged
     * and left out of the object.
     */
    public JSONArray buildInsertValues() {
        JSONArray array = new JSONArray();
        try {
            if (insertViews == null) {
                findView();
            }
            final JSONObject json = new JSONObject();
            insertViews.loop(new CHashMap.LoopListener() {
                @Override
                public void loop(int index, Object key, Object o) {
                    try {
                        String[] cols = ((String) key).split("\\|");
                        json.put(cols[0], getUpdateVal(cols.length > 1 ? cols[1] : null, (View) o));
                    } catch (Exception e) {
                        LogUtil.printStackTrace(BindAttrs.class, e);
                    }
                }
            });
            array.put(json);
        } catch (Exception e) {
            LogUtil.printStackTrace(BindAttrs.class, e);
        }
        return array;
    }

    public CHashMap<String, List<View>> getInsertMonitorViews() {
        return insertMonitorViews;
    }

    /**
     * Uses the same key handling as buildInsertValues, but over updateViews, and returns the
     * object itself instead of wrapping it in an array.
     */
    public JSONObject buildUpdateValues() {
        final JSONObject json = new JSONObject();
        try {
            if (updateViews == null) {
                findView();
            }
            updateViews.loop(new CHashMap.LoopListener() {
                @Override
                public void loop(int index, Object key, Object o) {
                    try {
                        String[] cols = ((String) key).split("\\|");
                        json.put(cols[0], getUpdateVal(cols.length > 1 ? cols[1] : null, (View) o));
                    } catch (Exception e) {
                        LogUtil.printStackTrace(BindAttrs.class, e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.printStackTrace(BindAttrs.class, e);
        }
        return json;
    }

    /**
     * Keys are the executeParam texts as written, and values are the views' raw mapping values,
     * with no converter step.
     */
    public JSONObject buildParam() {
        final JSONObject json = new JSONObject();
        try {
            if (paramViews == null) {
                findView();
            }
            paramViews.loop(new CHashMap.LoopListener() {
                @Override
                public void loop(int index, Object key, Object o) {
                    try {
                        json.put(key.toString(), ((IView.IMapping) o).getMappingValue());
                    } catch (Exception e) {
                        LogUtil.printStackTrace(BindAttrs.class, e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.printStackTrace(BindAttrs.class, e);
        }
        return json;
    }

    /**
     * Yields one JSON condition for each "|"-separated query of every where-expression view.
     */
    public JSONArray buildWhere() {
        final JSONArray array = new JSONArray();
        try {
            if (whereExpressViews == null) {
                findView();
            }
            whereExpressViews.loop(new CHashMap.LoopListener() {
                @Override
                public void loop(int index, Object key, Object o) {
                    try {
                        // Reads the expression from the view's own attributes, which hold the same
                        // text used as the map key.
                        String[] querys = ((IView.IBindAttrs) o).getBindAttrs().whereExpression.split("\\|");
                        for (String query : querys) {
                            String[] where = query.split(",");
                            Object[] values;
                            // Example "a,b,c,5:int,x": the parts after the first three become
                            // getCheck("5","int") and getCheck("x","string"). With only three
                            // parts, the single value is the view's current mapping value.
                            if (where.length > 3) {
                                final int valCount = where.length - 3;
                                values = new Object[valCount];
                                for (int i = 0; i < valCount; i++) {
                                    String[] items = where[i + 3].split(":");
                                    values[i] = ConvertUtil.getCheck(items[0], items.length > 1 ? items[1] : "string");
                                }
                            } else {
                                values = new Object[]{((IView.IMapping) o).getMappingValue()};
                            }

                            // The first three comma parts go unchanged to WhereMaker.buildWhere,
                            // so each query needs at least three. Otherwise the indexing throws,
                            // and the catch logs it and skips that view's remaining queries.
                            JSONObject json = WhereMaker.buildWhere(where[0], where[1], where[2], values);
                            array.put(json);
                        }
                    } catch (Exception e) {
                        LogUtil.printStackTrace(BindAttrs.class, e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.printStackTrace(BindAttrs.class, e);
        }
        return array;
    }

    /**
     * 初始化操作范围
     */
    public static BindAttrs init(Context context, AttributeSet attrs, View v) {
        // Always creates a new instance bound to v.
        return init(context, attrs, v, null);
    }

    /**
     * 初始化操作范围
     */
    public static BindAttrs init(Context context, AttributeSet attrs, View v, BindAttrs bindAttrs) {
        // Fills the given instance, or a new one bound to v when none is passed. In edit mode, as
        // in layout previews, nothing is read and the field defaults stay. Attributes for all
        // views are read first. Statement names, unique keys, where, primary, column and the
        // delete and insert flags are read only for ViewGroups. An exception is logged and the
        // partly filled instance is still returned.
        if (bindAttrs == null) {
            bindAttrs = new BindAttrs(v);
        }
        try {
            if (!v.isInEditMode()) {
                Class viewClass = v.getClass();
                TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BindAttrs);
                String temp = ta.getString(R.styleable.BindAttrs_bind_operateColumn);
                if (temp != null) {
                    bindAttrs.operateCol = temp.split(",");
                }
                bindAttrs.bindVisible = ta.getString(R.styleable.BindAttrs_bind_visible);
                bindAttrs.bindEnabled = ta.getString(R.styleable.BindAttrs_bind_enabled);
                bindAttrs.bindSelected = ta.getString(R.styleable.BindAttrs_bind_selected);
                bindAttrs.bindChecked = ta.getString(R.styleable.BindAttrs_bind_checked);
                bindAttrs.insertMonitor = ta.getString(R.styleable.BindAttrs_bind_insertMonitor);
                // -1 marks a missing layout; insert tests for a value of at least 0.
                bindAttrs.insertViewId = ta.getResourceId(R.styleable.BindAttrs_bind_insertViewId, -1);
                bindAttrs.deleteMonitor = ta.getString(R.styleable.BindAttrs_bind_deleteMonitor);
                bindAttrs.deleteMode = ta.getInt(R.styleable.BindAttrs_bind_deleteMode, View.INVISIBLE);
                bindAttrs.executeParam = ta.getString(R.styleable.BindAttrs_bind_executeParam);
                bindAttrs.whereExpression = ta.getString(R.styleable.BindAttrs_bind_where_expression);
                bindAttrs.bindColumn = ta.getString(R.styleable.BindAttrs_bind_dataColumn);
                bindAttrs.bindKeyColumn = ta.getString(R.styleable.BindAttrs_bind_keyColumn);
                bindAttrs.bindUpdateColumn = ta.getString(R.styleable.BindAttrs_bind_updateColumn);
                bindAttrs.bindInsertColumn = ta.getString(R.styleable.BindAttrs_bind_insertColumn);
                bindAttrs.isPrimary = ta.getBoolean(R.styleable.BindAttrs_bind_isPrimary, false);
                bindAttrs.cacheTag = ta.getString(R.styleable.BindAttrs_bind_cacheTag);
                bindAttrs.cacheMode = ta.getInteger(R.styleable.BindAttrs_bind_cacheMode, TextUtils.isEmpty(bindAttrs.cacheTag) ? 0 : 1);

                if (ViewGroup.class.isAssignableFrom(viewClass)) {
                    bindAttrs.name = ta.getString(R.styleable.BindAttrs_bind_name);
                    bindAttrs.selectName = ta.getString(R.styleable.BindAttrs_bind_selectName);
                    bindAttrs.updateName = ta.getString(R.styleable.BindAttrs_bind_updateName);
                    bindAttrs.insertName = ta.getString(R.styleable.BindAttrs_bind_insertName);
                    bindAttrs.deleteName = ta.getString(R.styleable.BindAttrs_bind_deleteName);
                    bindAttrs.selectUnique = ta.getString(R.styleable.BindAttrs_bind_selectUnique);
                    bindAttrs.updateUnique = ta.getString(R.styleable.BindAttrs_bind_updateUnique);
                    bindAttrs.insertUnique = ta.getString(R.styleable.BindAttrs_bind_insertUnique);
                    bindAttrs.deleteUnique = ta.getString(R.styleable.BindAttrs_bind_deleteUnique);
                    bindAttrs.executeUnique = ta.getString(R.styleable.BindAttrs_bind_executeUnique);
                    bindAttrs.where = ta.getString(R.styleable.BindAttrs_bind_where);
                    // Only groups get primary from XML here; leaf views keep the empty default
                    // until a primary view is found or fill sets it.
                    bindAttrs.primary = ta.getString(R.styleable.BindAttrs_bind_primary);
                    bindAttrs.primaryType = ta.getString(R.styleable.BindAttrs_bind_primaryType);
                    bindAttrs.column = ta.getString(R.styleable.BindAttrs_bind_column);
                    bindAttrs.breakFind = ta.getBoolean(R.styleable.BindAttrs_bind_breakFind, false);
                    bindAttrs.updateInsert = ta.getBoolean(R.styleable.BindAttrs_bind_updateInsert, false);
                    bindAttrs.displayDelete = ta.getBoolean(R.styleable.BindAttrs_bind_displayDelete, false);
                    bindAttrs.softDelete = ta.getBoolean(R.styleable.BindAttrs_bind_softDelete, true);
                }

                ta.recycle();
            }

        } catch (Exception e) {
            LogUtil.printStackTrace(CustomAttrs.class, e);
        }
        return bindAttrs;
    }
}
