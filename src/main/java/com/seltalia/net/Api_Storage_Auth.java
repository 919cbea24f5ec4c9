/*
 * Sends a "storage_auth" request for one storage id on construction. The id is the only field in
 * "param". The reply is handled as a plain Object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 获取仓库授权
 */
public class Api_Storage_Auth extends Api_Base {
    public final static String  ACT    = "storage_auth";
    public static final String  STORAGEID = "storageid";


    /**
     * storageid is taken as a String here, while the other storage requests pass storage ids as
     * UUID.
     */
    public Api_Storage_Auth(String storageid, INetConnection.iConnectListener connectListener) {
        this.params.put("unique", ACT);

        try {
            this.map.put(STORAGEID, storageid);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        this.params.put("param", this.map.toString());
        new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                              connectListener, this.params).execute();
    }
}
