/*
 * Asks for the default storage of the current role using the action name "stock_def", and sends
 * the request on construction. The role id comes from UserEntity. The reply is handled as a single
 * StorageEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.StorageEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 获得当前商家的默认仓库
 */
public class Api_Storage_Def extends Api_Base {
    public final static String ACT = "stock_def";
    public static final String ROLEID = "roleid";

    public Api_Storage_Def(INetConnection.iConnectListener connectListener) {
        params.put("unique", ACT);

        try {
            // The role id comes from UserEntity.getEntity() when the request is built, so the user
            // entity must already be loaded.
            map.put(ROLEID, UserEntity.getEntity().roleid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", map.toString());
        new BaseNetConnection(StorageEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                              connectListener, params).execute();
    }
}
