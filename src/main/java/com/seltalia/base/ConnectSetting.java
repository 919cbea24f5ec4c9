/*
 * Static helpers that sign outgoing requests and interpret the JSON responses for
 * BaseNetConnection. setHeader adds user identity headers plus a key-order header and an MD5
 * signature built from the role, the parameter values and the token. getResult maps the "state"
 * field to a status string and builds entities from "data". onResult then acts on that status: it
 * logs out on certain states, stores new config, or shows the server's message.
 */
package com.seltalia.base;

import android.text.TextUtils;

import com.hugh.baselibrary.entity.ConfigEntity;
import com.seltalia.YApplication;
import com.seltalia.entity.UserEntity;

import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import net.Result;

import org.json.JSONObject;

import utils.DecodeUtil;
import utils.EntityUtil;
import utils.LogUtil;
import utils.ToastUtil;

public class ConnectSetting {

    public static void setHeader(URLConnection urlConnection, Map<String, String> params) {
        UserEntity entity = UserEntity.getEntity();

        // When there is no logged-in user, or a field is null or empty, each of these becomes "".
        // The headers are still sent, just with empty values.
        String role = entity == null || entity.getRoleid() == null || TextUtils.isEmpty(entity.getRoleid().toString()) ? "" : entity.getRoleid().toString();
        String accountid = entity == null || entity.getAccountid() == null || TextUtils.isEmpty(entity.getAccountid().toString()) ? "" : entity.getAccountid().toString();
        String token = entity == null || entity.getToken() == null || TextUtils.isEmpty(entity.getToken().toString()) ? "" : entity.getToken().toString();

        urlConnection.addRequestProperty("rid", role);
        urlConnection.addRequestProperty("accountid", accountid);
        urlConnection.addRequestProperty("source", "1");
        urlConnection.addRequestProperty("configTime", TextUtils.isEmpty(ConfigEntity.getConfigEntity().c90000) ? "" : ConfigEntity.getConfigEntity().c90000);

        StringBuilder sb = new StringBuilder();
        // The signature input is the role, then the "unique" param, then every param value in map
        // iteration order, then the token. StringBuilder appends "null" when "unique" is absent.
        StringBuilder md5Sb = new StringBuilder(role);
        if (params != null) {
            md5Sb.append(params.get("unique"));
            Iterator<Entry<String, String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, String> entry = it.next();
                // paramOrd lists the keys in the same order their values enter the signature, so
                // both sides can rebuild that order. For example, {a=1, b=2} gives "|a|b" here and
                // then "a|b" once the leading separator is removed.
                sb.append("|" + entry.getKey());
                md5Sb.append(entry.getValue());
            }
        }

        // 去掉开头的分隔符
        if (sb.length() > 0) {
            sb.deleteCharAt(0);
        }

        // The token goes in last. For role "r", unique "u" and params {unique=u, k=v} iterated in
        // that order, the MD5 input is "ru" + "u" + "v" + token.
        md5Sb.append(token);
        urlConnection.addRequestProperty("paramOrd", sb.toString());
        String mds =DecodeUtil.getMD5(md5Sb.toString());
        urlConnection.addRequestProperty("valid",  mds);
    }

    public static Result getResult(String response, EntityType entityType, Class objClass) {
        Result result = new Result();
        try {
            result.responseStr = response;
            // If the response is not valid JSON, this throws before resultData is set. onResult
            // then sees a null resultData and reports a connection failure.
            JSONObject json = new JSONObject(response);
            result.resultData = json;
            if (json.has("total"))
                result.total = json.getInt("total");
            // A missing "state" throws here after resultData is already set, so the result becomes
            // "response_error" with JSON still attached.
            switch (json.getInt("state")) {
                case 1:
                    result.responseStatus = "operate_success";
                    // Data is parsed only on success and only when "data" is present and not JSON
                    // null. Otherwise entityData stays unset.
                    if (json.has("data") && !json.isNull("data")) {
                        result.dataStr = json.getString("data");
                        // Object expects a JSON object, while List and Map both expect a JSON
                        // array. If the shape does not match, an exception is thrown and the
                        // status becomes "response_error".
                        switch (entityType) {
                            case Object:
                                result.entityData = EntityUtil.createEntity(json.getJSONObject("data"), objClass);
                                break;
                            case List:
                                result.entityData = EntityUtil.createEntityList(json.getJSONArray("data"), objClass);
                                break;
                            case Map:
                                result.entityData = EntityUtil.createEntityHashMap(json.getJSONArray("data"), objClass);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                case 0:
                default:
                    // Any state other than 1, including 0, counts as a failure.
                    result.responseStatus = "operate_fail";
                    break;
            }


        } catch (Exception e) {
            LogUtil.printStackTrace(BaseNetConnection.class, e);
            result.responseStatus = "response_error";
        }
        return result;
    }

    public static void onResult(Result result) {
        if (result.resultData == null) {
            ToastUtil.makeShortToast(YApplication.appContext, "连接失败，请检查网络！");
        } else {
            JSONObject json = (JSONObject) result.resultData;
            // optInt returns 0 when "state" is missing, and no case below matches 0.
            int state = json.optInt("state");

            // The state codes are checked only when parsing did not succeed. States 300 and 100
            // log the user out and return at once, so no message toast is shown for them.
            if (!Objects.equals(result.responseStatus, ("operate_success"))) {

                switch (state) {
                    case 300:
                        YApplication.logOut();
                        return;
                    case 500:
                        // State 500 stores the "data" object as the new configuration and then
                        // falls through to the message check below.
                        ConfigEntity.setConfigEntity(json.optJSONObject("data"));
                        break;
                    case 100:
                        YApplication.logOut();
                        return;

                }
            }
            boolean show = json.optBoolean("show");
            // A server message is shown only when the "show" flag is true and "msg" is not empty.
            // A missing "show" flag counts as false.
            if (!TextUtils.isEmpty(json.optString("msg")) && show) {
                ToastUtil.makeShortToast(YApplication.appContext, json.optString("msg"));
            }
        }
    }

    public enum EntityType {
        Object, List, Map, None
    }


}
