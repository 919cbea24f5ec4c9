/*
 * Binds a single record to a view tree: select queries the server and fills the first returned row
 * into bindAttrs. The raw response is kept in Storage under cacheTag so that the next construction
 * can show it before any request. The column, where, order-by and group-by values read from
 * bindAttrs at construction act as defaults, which buildSelectMaker restores whenever the live
 * value is empty. As an IMonitor it reacts to changes of the same record by primary value,
 * refilling or removing its data. On inserts it appends a newly inflated child to each
 * insert-monitor container.
 */
package bind.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bind.maker.BaseMaker;
import bind.maker.SelectMaker;
import bind.net.ApiConnect;
import bind.obj.BindAttrs;

import data.Monitor;
import data.Storage;

import entities.CEntity;

import interfaces.IView;

import java.util.List;

import net.Result;
import net.SimpleConnectCallback;

import obj.CApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.ViewUtil;

public class LayoutBinder<T> extends BaseBinder<T> {

    /**
     * One SelectMaker is reused for every query; buildSelectMaker resets and returns this same
     * instance.
     */
    public SelectMaker selectMaker = new SelectMaker(bindAttrs);
    /**
     * These initializers run after BaseBinder's constructor, so bindAttrs is already set and they
     * capture its values at construction.
     */
    private String defaultColumn = bindAttrs.column;
    private String defaultGroupBy = bindAttrs.groupBy;
    private String defaultOrderBy = bindAttrs.orderBy;
    private String defaultWhere = bindAttrs.where;


    public LayoutBinder(int monitorViewId) {
        // The view returned by ViewUtil.inflate must implement IView.IBindAttrs, or this cast
        // throws ClassCastException.
        this((IView.IBindAttrs) ViewUtil.inflate(monitorViewId, null));
    }

    public LayoutBinder(IView.IBindAttrs attrs) {
        super(attrs);
        bindAttrs.findView();
        // A subclass override of loadCache runs here, before that subclass's own field
        // initializers, so it sees those fields at their default values.
        loadCache();
    }

    public void select(SimpleConnectCallback callback) {
        select(null, callback).sendComplex();
    }

    protected ApiConnect select(ApiConnect bind, SimpleConnectCallback callback) {
        selectMaker = buildSelectMaker();
        selectMaker.toEntity(entityClazz);
        selectMaker.toEntityType(entityType);
        makerIntercept.beforeSelect(selectMaker);

        bind = (bind == null) ? new ApiConnect() : bind;
        // A null callback is replaced by a default SimpleConnectCallback so the forwarding below
        // needs no null checks.
        final SimpleConnectCallback callback2 = (callback == null) ? new SimpleConnectCallback() : callback;
        selectMaker.setCallback(new SimpleConnectCallback() {

            @Override
            public void onSuccess(Result result) {
                super.onSuccess(result);
                // The caller sees the result before the response is cached and before bindAttrs is
                // filled with the first row.
                callback2.onSuccess(result);
                if (!TextUtils.isEmpty(bindAttrs.cacheTag)) {
                    Storage.saveStorage(bindAttrs.cacheTag, result.dataStr);
                }
                // An empty result does not touch bindAttrs.
                if (result.dataJsonList.size() > 0) {
                    bindAttrs.fill(result.dataJsonList.get(0));
                }
            }

            @Override
            public void onFail(Result result) {
                super.onFail(result);
                callback2.onFail(result);
            }

            @Override
            public void onStart() {
                super.onStart();
                callback2.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                callback2.onFinish();
            }

            @Override
            public void afterNotify(BaseMaker.ActionType type, JSONObject data) {
                super.afterNotify(type, data);
                callback2.afterNotify(type, data);
            }

            @Override
            public void beforeNotify(BaseMaker.ActionType type, JSONObject data) {
                super.beforeNotify(type, data);
                callback2.beforeNotify(type, data);
            }
        });

        return bind.addComplex(selectMaker);
    }

    public void loadCache() {
        try {
            if (!TextUtils.isEmpty(bindAttrs.cacheTag)) {
                Storage storage = Storage.loadStorage(bindAttrs.cacheTag);

                if (storage != null) {
                    JSONArray array = new JSONArray(storage.data);
                    Monitor.instant.cacheJSONArray(getMonitorObj(), array);
                    // Only element 0 is used. An empty cached array makes getJSONObject throw,
                    // which is caught and printed.
                    bindAttrs.fill(array.getJSONObject(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ApiConnect toComplexMaker(ApiConnect bind, SimpleConnectCallback callback, String tagActionType) {
        ApiConnect result;
        switch (tagActionType) {
            case ComplexLoad:
                result = select(bind, callback);
                break;
            default:
                result = super.toComplexMaker(bind, callback, tagActionType);
                break;
        }
        return result;
    }

    public SelectMaker buildSelectMaker() {
        // column falls back to the default when bindColumn, not column, is empty; the other three
        // fall back when their own value is empty.
        bindAttrs.column = (TextUtils.isEmpty(bindAttrs.bindColumn)) ? defaultColumn : bindAttrs.column;
        bindAttrs.where = (TextUtils.isEmpty(bindAttrs.where)) ? defaultWhere : bindAttrs.where;
        bindAttrs.orderBy = (TextUtils.isEmpty(bindAttrs.orderBy)) ? defaultOrderBy : bindAttrs.orderBy;
        bindAttrs.groupBy = (TextUtils.isEmpty(bindAttrs.groupBy)) ? defaultGroupBy : bindAttrs.groupBy;

        // Clears the reused maker's state from the previous query before it is returned.
        selectMaker.clearColumn()
                .clearOrderBy()
                .clearGroupBy()
                .clearWhere();

        return selectMaker;
    }

    public LayoutBinder addWhere(String relation, String column, String symbol, Object... vals) {
        selectMaker.whereMaker
                .add(relation, column, symbol, vals)
                .toWhereStr(bindAttrs);
        return this;
    }

    public LayoutBinder clearWhere() {
        selectMaker.clearWhere();
        return this;
    }

    public LayoutBinder fill(CEntity entity) {
        bindAttrs.fill(entity.getData());
        return this;
    }

    @Override
    public boolean doNotify(String idTag) {
        // Notified only for changes whose id string equals this record's primary value.
        return (bindAttrs.getPrimaryVal().equals(idTag));
    }

    @Override
    public void onUpdate(JSONObject newValue) {
        bindAttrs.fill(newValue);
    }

    @Override
    public void onDelete(JSONObject newValue) {
        bindAttrs.remove(newValue);
    }

    @Override
    public void onInsert(String clsName, JSONObject item) {
        List<View> views = (List) bindAttrs.getInsertMonitorViews().get(clsName);
        View insertView;
        BindAttrs attrs;
        Class clazz = IView.IBindAttrs.class;
        for (View v : views) {
            // Only insert-monitor views implementing IView.IBindAttrs get a child. Each child is
            // inflated from that container's insertViewId, and the container must be a ViewGroup
            // to receive it.
            if (clazz.isAssignableFrom(v.getClass())) {
                attrs = ((IView.IBindAttrs) v).getBindAttrs();
                insertView = LayoutInflater.from(CApplication.appContext)
                        .inflate(attrs.insertViewId, null);
                ((ViewGroup) v).addView(insertView);
                if (insertView instanceof IView.IBindAttrs) {
                    ((IView.IBindAttrs) insertView).getBindAttrs().fill(item);
                }
            }
        }
    }
}
