/*
 * Drives an AutoSlideView from rows fetched by a select query, where each row's image field (key
 * "img" unless changed with setImgKey) becomes one slide. Rows come first from the local Storage
 * cache named by cacheTag, then from the server via load or a batched ComplexLoad. Each successful
 * response replaces dataList, redraws the slides and is written back to the cache.
 */
package bind.binder;

import android.text.TextUtils;

import bind.net.ApiConnect;

import data.Monitor;
import data.Storage;

import interfaces.IView;

import java.util.ArrayList;
import java.util.List;

import net.Result;
import net.SimpleConnectCallback;

import obj.CApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import uicontrols.AutoSlideView;

public class AutoSlideBinder<T> extends LayoutBinder<T> {
    private AutoSlideView autoSlideView;

    /**
     * Rows behind the slides. They are replaced wholesale on each successful load and appended to
     * when read from the cache.
     */
    public List<JSONObject> dataList = new ArrayList<>();
    private String imgKey = "img";

    public AutoSlideBinder(IView.IBindAttrs attribute) {
        super(attribute);
        autoSlideView = (AutoSlideView) attribute;
        // Runs after autoSlideView and the field initializers are assigned, because loadCache
        // reads dataList, imgKey and the view.
        loadCache();
    }

    public AutoSlideBinder setImgKey(String val) {
        imgKey = val;
        return this;
    }

    public void load() {
        this.load(null);
    }

    public void load(SimpleConnectCallback callback) {
        loadComplex(null, callback).sendComplex();
    }

    protected ApiConnect loadComplex(ApiConnect bind, final SimpleConnectCallback callback) {
        return select(bind, new SimpleConnectCallback() {
            @Override
            public void onSuccess(Result result) {
                dataList = result.dataJsonList;
                fillData();

                // Only onSuccess reaches the caller's callback, because this wrapper does not
                // forward start, finish or failure events.
                if (callback != null) {
                    callback.onSuccess(result);
                }
                Storage.saveStorage(bindAttrs.cacheTag, result.dataStr);
            }
        });
    }

    private void fillData() {
        List<String> imgList = new ArrayList<>();
        String img;
        for (JSONObject item : dataList) {
            img = item.optString(imgKey);
            // Rows with a missing or empty image value are skipped, e.g. rows {img:"a"}, {img:""}
            // and {} give the list ["a"].
            if (!TextUtils.isEmpty(img)) {
                imgList.add(img);
            }
        }

        // initData is not called at all when no row has an image.
        if (imgList.size() > 0) {
            autoSlideView.initData(CApplication.appContext, imgList);
        }
    }

    @Override
    public void loadCache() {
        try {
            if (!TextUtils.isEmpty(bindAttrs.cacheTag)) {
                Storage storage = Storage.loadStorage(bindAttrs.cacheTag);

                if (storage != null) {
                    JSONArray array = new JSONArray(storage.data);
                    Monitor.instant.cacheJSONArray(getMonitorObj(), array);
                    int size = array.length();
                    for (int i = 0; i < size; i++) {
                        dataList.add(array.optJSONObject(i));
                    }

                    fillData();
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
            // Batched loads go through loadComplex so they also refresh the slides and the cache.
            case ComplexLoad:
                result = loadComplex(bind, callback);
                break;
            default:
                result = super.toComplexMaker(bind, callback, tagActionType);
                break;
        }
        return result;
    }

}
