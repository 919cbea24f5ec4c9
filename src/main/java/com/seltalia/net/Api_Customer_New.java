/*
 * Asks for the new-customer figures of one role. Only the role id is sent, and the reply is
 * expected as a single StatisticsCapitalEntity rather than a customer entity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 查看新客户
 */
public class Api_Customer_New extends Api_Base{

    //act
    public static final String ACT = "customer_new";

    //角色id
    public static final String ROLEID = "roleid";

    public Api_Customer_New(UUID roleid , INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);
        try {
            map.put(ROLEID,roleid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Serialising map here fixes the param text, so anything put into map later would not be
        // sent.
        params.put("param",map.toString());
        new BaseNetConnection(StatisticsCapitalEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,connectListener,params).execute();

    }

}
