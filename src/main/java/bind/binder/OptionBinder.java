/*
 * Fills an OptionView with one option per row returned by a select query. Each option takes its
 * key from bindKeyColumn and its shown value from bindColumn, and keeps the whole row as its
 * object. Options are indexed by key in keyMap and by the row id from Monitor.getId in optionMap.
 * The monitor callbacks use the id index to add, rewrite or remove single options when the same
 * rows change elsewhere. An isLoading flag stops load(callback) from starting a second request
 * while one is running.
 */
package bind.binder;

import bind.maker.BaseMaker;
import bind.net.ApiConnect;
import bind.obj.BindAttrs;

import data.Monitor;

import entities.OptionEntity;

import java.util.HashMap;
import java.util.Map;

import net.Result;
import net.SimpleConnectCallback;

import obj.CellView;

import org.json.JSONObject;

import uicontrols.OptionView;

import utils.LogUtil;

public class OptionBinder<T> extends LayoutBinder<T> {
    private OptionView mList;
    /**
     * Set before sending and cleared in onFinish.
     */
    private boolean isLoading = false;
    public BindCallback bindCallback;
    private Map<String, OptionEntity> optionMap = new HashMap<>();
    public Map<String, OptionEntity> keyMap = new HashMap<>();

    public OptionBinder(OptionView mList) {
        super(mList);
        this.mList = mList;
    }

    public OptionBinder(OptionView mList, int layoutId) {
        this(mList);
        this.mList.convertViewId = layoutId;
        // Only this constructor installs the listener that fills each cell from its row, and it
        // does so after the cell layout id is set.
        init();
    }

    private void init() {
        mList.setContentViewListener(new OptionView.ContentViewListener() {
            @Override
            public void setData(int pos, CellView convertView, OptionEntity item) {
                convertView.bindAttrs.fill((JSONObject) item.getObject());
            }
        });
    }

    public void load(SimpleConnectCallback callback) {
        // Calls made while a load is in flight are dropped, not queued, and their callback is
        // never invoked.
        if (!isLoading) {
            isLoading = true;
            load(null, callback).sendComplex();
        }
    }

    public ApiConnect load(ApiConnect bind, final SimpleConnectCallback callback) {
        return select(bind, new SimpleConnectCallback() {
            @Override
            public void afterNotify(BaseMaker.ActionType type, JSONObject data) {
                if (callback != null) {
                    callback.afterNotify(type, data);
                }
            }

            @Override
            public void onStart() {
                isLoading = true;
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onFinish() {
                isLoading = false;
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onFail(Result result) {
                if (callback != null) {
                    callback.onFail(result);
                }
            }

            @Override
            public void onSuccess(Result result) {
                try {
                    // If the caller's onSuccess throws, the catch below skips adding options and
                    // skips the bindCallback.
                    if (callback != null) {
                        callback.onSuccess(result);
                    }

                    // Rows are appended to the existing options. Nothing here clears earlier ones,
                    // so loading twice adds each row again.
                    for (JSONObject item : result.dataJsonList) {
                        addOption(item);
                    }

                    if (bindCallback != null) {
                        bindCallback.onOptionLoaded(OptionBinder.this);
                    }
                } catch (Exception e) {
                    LogUtil.printStackTrace(OptionBinder.class, e);
                }
            }
        });
    }

    @Override
    public ApiConnect toComplexMaker(ApiConnect bind, SimpleConnectCallback callback, String tagActionType) {
        ApiConnect result;
        switch (tagActionType) {
            case ComplexLoad:
                result = load(bind, callback);
                break;
            default:
                result = super.toComplexMaker(bind, callback, tagActionType);
                break;
        }
        return result;
    }


    private void addOption(JSONObject item) {
        try {
            String id = Monitor.getId(item);
            // If getBindVal returns null, toString throws, and the row is logged and left out of
            // the list and both maps.
            String key = BindAttrs.getBindVal(bindAttrs.monitorObj, item, bindAttrs.bindKeyColumn).toString();
            OptionEntity option = new OptionEntity(key, BindAttrs.getBindVal(bindAttrs.monitorObj, item, bindAttrs.bindColumn).toString());
            option.setObject(item);
            mList.addOption(option);
            // A repeated key replaces the keyMap entry, though both options stay in the view.
            keyMap.put(key, option);
            optionMap.put(id, option);
        } catch (Exception e) {
            LogUtil.printStackTrace(OptionBinder.class, e);
        }
    }

    @Override
    public void onDelete(JSONObject newValue) {
        String id = Monitor.getId(newValue);
        mList.removeOption(optionMap.get(id));
        // Removes the entry whose value is this option. It is found by value because keyMap is
        // keyed by option key, not by id.
        keyMap.values().remove(optionMap.get(id));
        optionMap.remove(id);
    }

    @Override
    public void onUpdate(JSONObject newValue) {
        try {
            String id = Monitor.getId(newValue);
            OptionEntity option = optionMap.get(id);
            // keyMap is not re-keyed here, so it keeps the option under its old key.
            option.setKey(BindAttrs.getBindVal(bindAttrs.monitorObj, newValue, bindAttrs.bindKeyColumn).toString());
            option.setValue(BindAttrs.getBindVal(bindAttrs.monitorObj, newValue, bindAttrs.bindColumn).toString());
            mList.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.printStackTrace(OptionBinder.class, e);
        }
    }

    @Override
    public void onInsert(String clsName, JSONObject item) {
        addOption(item);
    }

    public interface BindCallback {
        void onOptionLoaded(OptionBinder binder);
    }
}
