/*
 * Batches several database makers into one request and delivers each maker's share of the reply
 * back to it. Makers are queued with addComplex or addBindComplex, and setTransaction, setPrint
 * and addParam set request options; sendComplex then serialises every maker into one JSON payload,
 * AES-encrypted when EncryptCode is set, and posts it as parameter "d". The nested Connect parses
 * the reply array into one Result per maker, matched by the "stamp" field. doSuccess then updates
 * the Monitor cache and the maker's BindAttrs and fires that maker's callbacks. EncryptCode,
 * UrlDomain and setHeader are static, so every instance shares them.
 */
package bind.net;

import android.text.TextUtils;
import android.util.SparseArray;

import bind.binder.BaseBinder;
import bind.maker.BaseMaker;
import bind.maker.BaseMaker.ActionType;
import bind.maker.DeleteMaker;
import bind.maker.ExecuteMaker;
import bind.maker.InsertMaker;
import bind.maker.UpdateMaker;
import bind.obj.BindAttrs;

import data.Monitor;

import interfaces.INetConnection;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.NetConnection;
import net.Result;
import net.SimpleConnectCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import utils.EncryptUtil;
import utils.EntityUtil;
import utils.LogUtil;

public class ApiConnect {
    /**
     * AES key shared by every request; when it is null or empty the payload is sent as plain JSON
     * text instead.
     */
    public static String EncryptCode;
    /**
     * Prefix joined directly onto the relative path with no separator added, so it must end where
     * "complex/" can follow.
     */
    public static String UrlDomain = "";
    public static final String COMPLEX_URL = "complex/";
    /**
     * Sent to the server as 1 or 0 under "transaction"; print is sent the same way under "print".
     */
    boolean transaction = false;
    boolean print = false;
    /**
     * Extra request-level values, nested as an object under "param" in the payload.
     */
    JSONObject param = new JSONObject();
    /**
     * Keeps insertion order, which is the order makers are written into the request array.
     */
    List<BaseMaker> makerArr = new ArrayList<>();
    /**
     * Keyed by each maker's stamp so replies can be routed back; iteration runs in ascending stamp
     * order, not insertion order.
     */
    SparseArray<BaseMaker> makerSparseArray = new SparseArray<>();
    public ApiConnect setTransaction(boolean transaction) {
        this.transaction = transaction; return this;
    }
    public ApiConnect setPrint(boolean print) {
        this.print = print; return this;
    }
    /**
     * A value JSONObject rejects (for example a NaN number) is logged and dropped, and the builder
     * is still returned so chaining continues.
     */
    public ApiConnect addParam(String k, Object v) {
        try {
            param.put(k, v);
        } catch (Exception ex) {
            LogUtil.printStackTrace(ApiConnect.class, ex);
        }
        return this;
    }
    public ApiConnect addComplex(BaseMaker maker) {
        makerArr.add(maker);
        // SparseArray.append with a stamp already present replaces the earlier maker, so both
        // makers are sent but only the later one receives callbacks.
        makerSparseArray.append(maker.stamp, maker);
        return this;
    }

    public void sendComplex() {
        sendComplex(null);
    }
    /**
     * The callback here is request-wide and runs after the per-maker callbacks for each event.
     */
    public void sendComplex(SimpleConnectCallback callback) {
        sendBaseComplex(COMPLEX_URL, callback);
    }

    /**
     * Builds the payload from every queued maker, then posts it; any exception while building or
     * encrypting is logged and no request or callback happens.
     */
    private void sendBaseComplex(String url, SimpleConnectCallback callback) {
        try {
            JSONArray sqlArr = new JSONArray();
            for (BaseMaker maker : makerArr) {
                sqlArr.put(maker.createDic());
            }
            // "complex" holds the maker array as a JSON string rather than a nested array, so the
            // server must parse it twice; "param" stays a nested object.
            JSONObject object = new JSONObject().put("complex", sqlArr.toString()).put("transaction", transaction ? 1 : 0).put("print", print ? 1 : 0).put("param", param);
            // Logs the request as a readable URL, once raw and once URL-encoded, with the payload
            // before encryption.
            LogUtil.loge(ApiConnect.class, UrlDomain + url + "?d=" + object.toString() + "&configTime=2099-01-01&ist=true" );
            LogUtil.loge(ApiConnect.class, UrlDomain + url + "?d=" + URLEncoder.encode(object.toString(), "utf-8") + "&configTime=2099-01-01&ist=true" );
            String sb;
            // With a key, the whole JSON text is replaced by the output of EncryptUtil.encodeAES;
            // the server sees only that string under "d".
            if (TextUtils.isEmpty(ApiConnect.EncryptCode)) {
                sb = object.toString();
            } else {
                sb = EncryptUtil.encodeAES(ApiConnect.EncryptCode, object.toString());

            }
            // The same sparse array is handed to Connect so setResult can look up each maker by
            // stamp while parsing.
            new Connect(UrlDomain + url)
                    .setMakerArr(makerSparseArray)
                    .setDoEncode(true)
                    .addParam("d", sb)
                    .setHeaderInterface(setHeader)
                    .setConnectListener(new INetConnection.iConnectListener() {
                        // Start, finish and fail events go to every maker's callback in stamp
                        // order, skipping null callbacks, and then to the request callback.
                        @Override
                        public void onStart() {
                            int count = makerSparseArray.size();
                            for (int i = 0; i < count; i++) {
                                BaseMaker maker = makerSparseArray.valueAt(i);
                                SimpleConnectCallback cb = maker.callback;
                                if (cb != null) cb.onStart();
                            }
                            if (callback != null) callback.onStart();

                        }

                        @Override
                        public void onFinish() {
                            int count = makerSparseArray.size();
                            for (int i = 0; i < count; i++) {
                                SimpleConnectCallback cb = makerSparseArray.valueAt(i).callback;
                                if (cb != null) cb.onFinish();
                            }
                            if (callback != null) callback.onFinish();
                        }

                        // A failure of the whole request reaches every maker with the same Result,
                        // since no per-maker result exists.
                        @Override
                        public void onFail(Result result) {
                            int count = makerSparseArray.size();
                            for (int i = 0; i < count; i++) {
                                SimpleConnectCallback cb = makerSparseArray.valueAt(i).callback;
                                if (cb != null) cb.onFail(result);
                            }
                            if (callback != null) callback.onFail(result);
                        }

                        @Override
                        public void onSuccess(Result result) {
                            // Each sub-result is routed by its stamp; a maker whose stamp is
                            // absent from the reply gets no onSuccess, while the request callback
                            // gets the aggregate Result.
                            for (Result r : result.multipleResult) {
                                doSuccess(makerSparseArray.get(r.stamp), r);
                            }
                            if (callback != null) callback.onSuccess(result);
                        }
                    }).execute();

        } catch (Exception ex) {
            LogUtil.printStackTrace(DeleteMaker.class, ex);
        }
    }
    /**
     * NetConnection subclass that turns the reply text into an aggregate Result holding one parsed
     * sub-result per array element.
     */
    public class Connect extends NetConnection {
        /**
         * Replaced by the caller's array through setMakerArr before execute, so lookups see the
         * makers queued on ApiConnect.
         */
        SparseArray<BaseMaker> makerSparseArray = new SparseArray<>();
        public Connect(String url) {
            super(url);
        }

        public Connect setMakerArr(SparseArray<BaseMaker> makerArr) {
            this.makerSparseArray = makerArr;
            return this;
        }

        // The response is a JSON array holding one result per maker.
        @Override
        protected Result getResult(String response) {
            // Example: "[{..},{..}]" gives status operate_success and two sub-results; "[]" gives
            // operate_fail with multipleResult left unset; text that is not an array is logged and
            // the status keeps Result's default.
            Result result = new Result();
            result.responseStr = response;
            try {
                JSONArray array = new JSONArray(result.responseStr);
                if (array.length() > 0) {
                    result.responseStatus = "operate_success";
                    result.multipleResult = new Result[array.length()];
                    for (int i = 0, count = result.multipleResult.length; i < count; i++) {
                        Result mResult = new Result();
                        // getString on an object element returns its JSON text, which setResult
                        // parses again.
                        mResult.responseStr = array.getString(i);
                        setResult(mResult);
                        result.multipleResult[i] = mResult;
                    }
                } else {
                    result.responseStatus = "operate_fail";
                }
            } catch (Exception ex) {
                LogUtil.printStackTrace(ApiConnect.class, ex);
            }
            return result;
        }

        @Override
        protected void onResult(Result result) {

        }

        /**
         * Fills one sub-result from its JSON object: state -1 gives connect_fail, 1 gives
         * operate_success and any other value gives operate_fail. A missing "state" throws after
         * msg, show and stamp are already set, and is logged.
         */
        public void setResult(Result result) {
            try {
                JSONObject jsonObject = new JSONObject(result.responseStr);
                result.message = jsonObject.optString("msg");
                result.show = jsonObject.optBoolean("show");
                result.stamp = jsonObject.optInt("stamp");
                switch (jsonObject.getInt("state")) {
                    case -1:
                        result.responseStatus = "connect_fail";
                        break;
                    case 1:
                        result.responseStatus = "operate_success";
                        BaseMaker maker = makerSparseArray.get(result.stamp);
                        
                        // The "action" text must equal an ActionType constant name exactly;
                        // otherwise valueOf throws and data is not parsed, though the status stays
                        // operate_success.
                        result.action = BaseMaker.ActionType.valueOf(jsonObject.optString("action"));
                        if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                            // dataStr keeps the raw text of "data"; for an insert it is replaced
                            // by the first array element, the new row's key.
                            result.dataStr = jsonObject.getString("data");
                            // optJSONArray gives null when "data" is not an array.
                            JSONArray array = jsonObject.optJSONArray("data");
                            
                            switch (result.action) {
                                case insert:
                                    result.dataStr = array.getString(0);
                                    break;
                                default:
                                    // The whole row array is cached under the maker's monitor
                                    // object before rows are copied into dataJsonList.
                                    Monitor.instant.cacheJSONArray(maker.bindAttrs.monitorObj, array);
                                    if (array != null && array.length() > 0) {
                                        for (int i = 0, count = array.length(); i < count; i++) {
                                            result.dataJsonList.add(array.getJSONObject(i));
                                        }

                                        if (maker.entityClass != null) {
                                            // Object and JSONObject take only the first row; Map
                                            // converts every row through EntityUtil; JSONArray
                                            // keeps the array as is.
                                            switch (maker.entityType) {
                                                case Object:
                                                    result.entityData = EntityUtil.createEntity(array.getJSONObject(0), maker.entityClass);
                                                    break;
                                                case Map:
                                                    result.entityData = EntityUtil.createEntityHashMap(array, maker.entityClass);
                                                    break;
                                                case JSONObject:
                                                    result.entityData = array.getJSONObject(0);
                                                    break;
                                                case JSONArray:
                                                    result.entityData = array;
                                                    break;
                                            }
                                        }
                                    }
                                    break;

                            }

                        }
                        break;
                    default:
                        result.responseStatus = "operate_fail";
                        break;
                }

            } catch (Exception ex) {
                LogUtil.printStackTrace(ApiConnect.class, ex);
            }
        }

        @Override
        protected void setDefaultParams(Map<String, String> params) {

        }
    }

    /**
     * Applies one sub-result to its maker. ExecuteMaker instances branch on their own executeType;
     * other makers branch on the action the server reported. Non-success results go to the maker's
     * onFail, and exceptions are logged.
     */
    private void doSuccess(BaseMaker maker, Result r) {
        try {
            if (r.responseStatus.equals("operate_success")) {
                // onSuccess runs before any cache or bind update, so it sees notifyData as parsed,
                // usually null.
                if (maker.callback != null) maker.callback.onSuccess(r);
                BindAttrs bindAttrs = maker.bindAttrs;
                if (maker instanceof ExecuteMaker) {
                    ExecuteMaker executeMaker = (ExecuteMaker) maker;
                    switch (executeMaker.executeType) {
                        case select: {
                            // Only fills when nothing was precomputed and at least one row came
                            // back; the first row is converted through Monitor and written into
                            // bindAttrs. afterNotify runs either way, with null when there were no
                            // rows.
                            if (r.notifyData == null && r.dataJsonList.size() > 0) {
                                r.notifyData = Monitor.instant.getJSONObject(null, r.dataJsonList.get(0));
                                maker.callback.beforeNotify(ActionType.select, r.notifyData);
                                bindAttrs.fill(r.notifyData);
                            }
                            maker.callback.afterNotify(ActionType.select, r.notifyData);
                            break;
                        }


                        case insert: {
                            // notifyData is the paramData object itself, so the puts below also
                            // change bindAttrs. Example: primary "id" and dataStr "42" add
                            // "pk":"id" and "id":"42".
                            if (r.notifyData == null) {
                                String primary = bindAttrs.getPrimary();
                                r.notifyData = bindAttrs.paramData;
                                r.notifyData.put("pk", primary);
                                r.notifyData.put(primary, r.dataStr);
                            }
                            maker.callback.beforeNotify(ActionType.insert, r.notifyData);
                            // The object Monitor.insert returns replaces notifyData and is what
                            // afterNotify receives.
                            r.notifyData = Monitor.instant.insert(executeMaker.bindAttrs.monitorObj, bindAttrs.insertName, r.notifyData);
                            maker.callback.afterNotify(ActionType.insert, r.notifyData);
                            break;
                        }


                        case update: {
                            if (r.notifyData == null) {
                                String primary = bindAttrs.getPrimary();
                                r.notifyData = bindAttrs.paramData;
                                r.notifyData.put("pk", primary);
                                // The key comes from the first where value on the primary column
                                // when the where clause has one; otherwise it comes from
                                // bindAttrs.getPrimaryVal().
                                r.notifyData.put(primary, maker.whereMaker.whereKeyVal.containsKey(primary) ? maker.whereMaker.whereKeyVal.get(primary)[0].toString() : maker.bindAttrs.getPrimaryVal());
                            }
                            maker.callback.beforeNotify(ActionType.update, r.notifyData);
                            r.notifyData = Monitor.instant.update(executeMaker.bindAttrs.monitorObj, r.notifyData);
                            maker.callback.afterNotify(ActionType.update, r.notifyData);

                            break;
                        }

                        // Delete passes notifyData unchanged to both notify calls and gives
                        // Monitor only the key, resolved as in update.
                        case delete: {
                            String primary = bindAttrs.getPrimary();
                            maker.callback.beforeNotify(ActionType.delete, r.notifyData);
                            Monitor.instant.delete(maker.whereMaker.whereKeyVal.containsKey(primary) ? maker.whereMaker.whereKeyVal.get(primary)[0].toString() : maker.bindAttrs.getPrimaryVal());
                            maker.callback.afterNotify(ActionType.delete, r.notifyData);
                            break;
                        }
                    }
                } else {
                    switch (r.action) {
                        case select: {
                            if (r.notifyData == null && r.dataJsonList.size() > 0) {
                                r.notifyData = Monitor.instant.getJSONObject(null, r.dataJsonList.get(0));
                                maker.callback.beforeNotify(ActionType.select, r.notifyData);
                                bindAttrs.fill(r.notifyData);
                            }
                            maker.callback.afterNotify(ActionType.select, r.notifyData);
                            break;
                        }


                        case insert: {
                            if (r.notifyData == null) {
                                String primary = bindAttrs.getPrimary();
                                // An InsertMaker uses its first values row; otherwise the maker is
                                // cast to UpdateMaker and its insertValues are used.
                                r.notifyData = maker instanceof InsertMaker ? ((InsertMaker) maker).valuesArr.getJSONObject(0) : ((UpdateMaker) maker).insertValues;
                                r.notifyData.put("pk", primary);
                                r.notifyData.put(primary, r.dataStr);
                                // Storing the new key lets later updates or deletes without a
                                // where key fall back to it through getPrimaryVal.
                                maker.bindAttrs.setPrimaryVal(r.dataStr);
                            }
                            maker.callback.beforeNotify(ActionType.insert, r.notifyData);
                            r.notifyData = Monitor.instant.insert(maker.bindAttrs.monitorObj, maker.bindAttrs.insertName, r.notifyData);
                            // When an UpdateMaker's reply is an insert, the cached object is also
                            // passed through Monitor.update after being inserted.
                            if (maker instanceof UpdateMaker) {
                                Monitor.instant.update(maker.bindAttrs.monitorObj, r.notifyData);
                            }
                            maker.callback.afterNotify(ActionType.insert, r.notifyData);
                            break;
                        }


                        case update: {
                            if (r.notifyData == null) {
                                String primary = bindAttrs.getPrimary();
                                // Update notifications start from the UpdateMaker's values object,
                                // which the puts below change in place.
                                r.notifyData = ((UpdateMaker) maker).values;
                                r.notifyData.put("pk", primary);
                                r.notifyData.put(primary, maker.whereMaker.whereKeyVal.containsKey(primary) ? maker.whereMaker.whereKeyVal.get(primary)[0].toString() : maker.bindAttrs.getPrimaryVal());
                            }
                            maker.callback.beforeNotify(ActionType.update, r.notifyData);
                            r.notifyData = Monitor.instant.update(maker.bindAttrs.monitorObj, r.notifyData);
                            maker.callback.afterNotify(ActionType.update, r.notifyData);

                            break;
                        }

                        case delete: {
                            String primary = bindAttrs.getPrimary();
                            maker.callback.beforeNotify(ActionType.delete, r.notifyData);
                            Monitor.instant.delete(maker.whereMaker.whereKeyVal.containsKey(primary) ? maker.whereMaker.whereKeyVal.get(primary)[0].toString() : maker.bindAttrs.getPrimaryVal());
                            maker.callback.afterNotify(ActionType.delete, r.notifyData);
                            break;
                        }
                    }
                }
            } else {
                maker.callback.onFail(r);
            }
        } catch (Exception ex) {
            LogUtil.printStackTrace(ApiConnect.class, ex);
        }
    }
    /**
     * Static header provider attached to every request from every instance; set it before sending.
     */
    private static INetConnection.iSetHeader setHeader;
    public static void setHeader(INetConnection.iSetHeader setHeader) {
        ApiConnect.setHeader = setHeader;
    }
    public ApiConnect addBindComplex(String named, BaseBinder baseBinder) {
        return addBindComplex(named, baseBinder, null);
    }

    /**
     * Hands this connection, the callback and the name to the binder's toComplexMaker, then
     * returns this for chaining.
     */
    public ApiConnect addBindComplex(String named, BaseBinder baseBinder, SimpleConnectCallback callback) {
        baseBinder.toComplexMaker(this, callback, named);
        return this;
    }
}
