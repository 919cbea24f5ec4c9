/*
 * Asks the server for its configuration and stores the reply's data object through
 * ConfigEntity.setConfigEntity. The anonymous NetConnection turns the raw reply into a Result that
 * holds the text, the parsed JSON and a status string.
 */
package com.hugh.baselibrary.constant;

import com.hugh.baselibrary.entity.ConfigEntity;

import net.NetConnection;
import net.Result;

import org.json.JSONException;
import org.json.JSONObject;

import utils.LogUtil;

/**
 * Loads the server configuration into ConfigEntity.
 */
public class DataConfig {

    public static final String UNIQUE = "system_config";

    /**
     * Posts unique=system_config to the api url; a reply {"state":1,"data":{...}} replaces the
     * configuration.
     */
    public static void loadConfig(String url) {
        new NetConnection(url) {
            @Override
            protected Result getResult(String response) {
                Result result = new Result();
                result.responseStr = response;
                try {
                    JSONObject json = new JSONObject(response);
                    result.resultData = json;
                    // optInt gives 0 when "state" is missing, so only an explicit 1 replaces the
                    // configuration; any other reply leaves it unchanged.
                    if (json.optInt("state") == 1) {
                        result.responseStatus = "operate_success";
                        // optJSONObject gives null when "data" is missing or is not an object.
                        ConfigEntity.setConfigEntity(json.optJSONObject("data"));
                    } else {
                        result.responseStatus = "operate_fail";
                    }
                } catch (JSONException e) {
                    LogUtil.printStackTrace(DataConfig.class, e);
                    // A reply that is not JSON ends here, and resultData stays unset.
                    result.responseStatus = "response_error";
                }
                return result;
            }
        }.addParam("unique", UNIQUE).execute();
    }
}
