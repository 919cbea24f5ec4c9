/*
 * Requests item count statistics for a role: roleid is put into the inherited map, serialized
 * under "param" with action "product_count", and sent at once, with the reply typed only as Object
 * rather than as an entity class.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 单品统计数量
 *
 */
public class Appi_Product_Count extends Api_Base {

    /**
     * Api标识符
     */
    public static final String ACT = "product_count";
    /**
     * 角色id
     */
    public static final String ROLEID = "roleid";

    /**
     * 单品统计数量
     *
     * @param roleid          角色id
     * @param connectListener 请求监听
     */
    public Appi_Product_Count(String roleid, INetConnection.iConnectListener connectListener) {

        params.put("unique", ACT);
        try {
            // roleid is taken as a String here, not as a UUID as in the other role requests.
            map.put(ROLEID, roleid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", map.toString());

        new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                connectListener, params).execute();
    }
}
