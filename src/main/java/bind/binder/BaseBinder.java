/*
 * Base for binders that turn a view's BindAttrs into insert, update, delete, execute and select
 * requests. Each operation builds a maker from bindAttrs, attaches the caller's callback and lets
 * the current MakerIntercept adjust it. It then either sends the maker at once in its own
 * ApiConnect or adds it to a caller-supplied ApiConnect, so several makers go out together in one
 * sendComplex. toComplexMaker picks the operation from a tag string, and monitor registers the
 * binder with Monitor.instant so it can receive change notifications through IMonitor.
 */
package bind.binder;

import bind.intercept.MakerIntercept;
import bind.maker.BaseMaker;
import bind.maker.DeleteMaker;
import bind.maker.ExecuteMaker;
import bind.maker.InsertMaker;
import bind.maker.UpdateMaker;
import bind.net.ApiConnect;
import bind.obj.BindAttrs;

import data.Monitor;
import data.interfaces.IMonitor;

import interfaces.IView;

import net.NetParams;
import net.SimpleConnectCallback;

import obj.TypeOf;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.LogUtil;

public abstract class BaseBinder<T> implements IMonitor {
    /**
     * Tag values accepted by toComplexMaker to choose which maker to add to a batch.
     */
    public static final String ComplexDelete = "ComplexDelete";
    public static final String ComplexInsert = "ComplexInsert";
    public static final String ComplexLoad = "ComplexLoad";
    public static final String ComplexUpdate = "ComplexUpdate";

    public class Constant {
        public final static String none = "none";
        public final static String delete_unique = "delete_unique";
        public final static String select_unique = "select_unique";
        public final static String update_unique = "update_unique";
        public final static String insert_unique = "insert_unique";
        public final static String update_name = "update_name";
        public final static String select_name = "select_name";
        public final static String name = "name";
        public final static String ps = "ps";
        public final static String column = "column";
        public final static String groupby = "groupby";
        public final static String orderby = "orderby";
        public final static String where = "where";
        public final static String soft_delete = "soft_delete";
        public final static String display_delete = "display_delete";
        public final static String primary = "primary";
        public final static String primary_val = "primary_val";
        public final static String txt = "txt";
        public final static String primary_type = "primary_type";
        public final static String update_or_insert = "update_or_insert";
        public final static String ord = "ord";
    }

    public BindAttrs bindAttrs;
    protected NetParams.EntityType entityType;
    protected Class entityClazz;
    /**
     * Called before every maker is sent or batched. Replace it with setMakerIntercept to change
     * the requests of all later operations.
     */
    protected MakerIntercept makerIntercept = new MakerIntercept();

    public BaseBinder(IView.IBindAttrs attribute) {
        bindAttrs = attribute.getBindAttrs();
        entityClazz = new TypeOf<T>().getType();
    }

    public BaseBinder monitor(Object monitorObj) {
        bindAttrs.monitor(monitorObj);
        // The flag is computed after bindAttrs.monitor has run, so it reflects monitorObj's
        // insert-monitor views. It is true only when there is at least one.
        boolean setDefaultVal = (bindAttrs.getInsertMonitorViews().size() > 0);
        Monitor.instant.addMonitor(this, setDefaultVal);
        return this;
    }

    @Override
    public Object getMonitorObj() {
        return bindAttrs.monitorObj;
    }

    public BaseBinder fill(JSONObject jsonObject) {
        bindAttrs.fill(jsonObject);
        return this;
    }

    public BaseBinder setPrimaryVal(String id) {
        bindAttrs.setPrimaryVal(id);
        return this;
    }

    public void insertWith(String[] columnKeys, SimpleConnectCallback callback) {
        try {
            InsertMaker maker = buildInsertMaker();
            JSONArray array = new JSONArray();
            JSONObject ob = null, addOb;
            int size = maker.valuesArr.length();
            // Each row of valuesArr is narrowed to just the requested columns, e.g. [{a:1,b:2}]
            // with columnKeys [a] becomes [{a:1}].
            for (int i = 0; i < size; i++) {
                ob = maker.valuesArr.getJSONObject(i);
                addOb = new JSONObject();

                for (String columnKey : columnKeys) {
                    // JSONObject.get throws when a row lacks a key; the catch below then logs it
                    // and nothing is sent.
                    addOb.put(columnKey, ob.get(columnKey));
                }
                array.put(addOb);
            }
            maker.valuesArr = array;
            maker.setCallback(callback);
            // The interceptor runs after narrowing, so it sees only the selected columns.
            makerIntercept.beforeInsert(maker);

            // Sent immediately in a separate request, not batched.
            connect(maker);
        } catch (Exception e) {
            LogUtil.printStackTrace(BaseBinder.class, e);
        }
    }

    public void insert(SimpleConnectCallback callback) {
        insert(null, callback)
                .sendComplex();
    }

    protected ApiConnect insert(ApiConnect bind, SimpleConnectCallback callback) {
        InsertMaker maker = buildInsertMaker();
        maker.setCallback(callback);
        makerIntercept.beforeInsert(maker);

        // With no batch given, a new ApiConnect is created. The caller must still call sendComplex
        // on the returned object, as insert(callback) does.
        bind = (bind == null) ? new ApiConnect() : bind;
        return bind.addComplex(maker);
    }

    public InsertMaker buildInsertMaker() {
        return new InsertMaker(bindAttrs);
    }

    public void updateWith(String[] columnKeys, SimpleConnectCallback callback) {
        try {
            UpdateMaker maker = buildUpdateMaker();

            JSONObject addOb = new JSONObject();
            for (String columnKey : columnKeys) {
                // Same projection as insertWith, applied to the single values object; a missing
                // key throws and aborts the update.
                addOb.put(columnKey, maker.values.get(columnKey));
            }
            maker.values = addOb;
            maker.setCallback(callback);
            makerIntercept.beforeUpdate(maker);

            connect(maker);
        } catch (Exception e) {
            LogUtil.printStackTrace(BaseBinder.class, e);
        }
    }

    public void update(SimpleConnectCallback callback) {
        update(null, callback)
                .sendComplex();
    }

    protected ApiConnect update(ApiConnect bind, SimpleConnectCallback callback) {
        UpdateMaker maker = buildUpdateMaker();
        maker.setCallback(callback);
        makerIntercept.beforeUpdate(maker);

        bind = (bind == null) ? new ApiConnect() : bind;
        return bind.addComplex(maker);
    }

    public UpdateMaker buildUpdateMaker() {
        return new UpdateMaker(bindAttrs);
    }

    public void delete() {
        // Uses a fresh default callback so the request can be sent without caller handling.
        delete(new SimpleConnectCallback());
    }

    public void delete(SimpleConnectCallback callback) {
        delete(null, callback)
                .sendComplex();
    }

    protected ApiConnect delete(ApiConnect bind, SimpleConnectCallback callback) {
        DeleteMaker maker = buildDeleteMaker();
        maker.setCallback(callback);
        makerIntercept.beforeDelete(maker);

        bind = (bind == null) ? new ApiConnect() : bind;
        return bind.addComplex(maker);
    }

    public DeleteMaker buildDeleteMaker() {
        return new DeleteMaker(bindAttrs);
    }

    /**
     * Like insertWith and updateWith, execute cannot join a batch and always sends its own
     * request.
     */
    public void execute(BaseMaker.ActionType type, SimpleConnectCallback callback) {
        ExecuteMaker maker = buildExecuteMaker()
                .setExecuteType(type);
        maker.setCallback(callback);
        makerIntercept.beforeExecute(maker);

        connect(maker);
    }

    public ExecuteMaker buildExecuteMaker() {
        return new ExecuteMaker(bindAttrs);
    }

    public ApiConnect toComplexMaker(ApiConnect bind, SimpleConnectCallback callback, String tagActionType) {
        // tagActionType must not be null, since switching on a null String throws
        // NullPointerException. ComplexLoad and unknown tags add nothing here and return bind
        // unchanged, possibly null. Subclasses override this to handle ComplexLoad.
        switch (tagActionType) {
            case ComplexLoad:
                break;
            case ComplexInsert:
                bind = insert(bind, callback);
                break;
            case ComplexDelete:
                bind = delete(bind, callback);
                break;
            case ComplexUpdate:
                bind = update(bind, callback);
                break;
        }
        return bind;
    }

    protected void connect(BaseMaker maker) {
        new ApiConnect()
                .addComplex(maker)
                .sendComplex();
    }

    public BaseBinder setMakerIntercept(MakerIntercept val) {
        makerIntercept = val;
        return this;
    }

    /**
     * Passed to each SelectMaker built by LayoutBinder.select; null until set.
     */
    public BaseBinder toEntityType(NetParams.EntityType val) {
        entityType = val;
        return this;
    }

    /**
     * Overrides the class derived from T in the constructor. LayoutBinder passes it to each
     * SelectMaker.
     */
    public BaseBinder toEntity(Class val) {
        entityClazz = val;
        return this;
    }
}
