/*
 * Sends a "customer_auth" request that carries only the customer id. BaseNetConnection gets no
 * entity class and EntityType.None, so no result type is named for the reply.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 生成授权码
 */
public class Api_Customer_Auth extends Api_Base{

    //act
    public static final String ACT = "customer_auth";
    //客户id
    public static final String CUSTOMERID = "customerid";

    public Api_Customer_Auth(UUID customerid,
                             INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            // If this put throws, the stack trace is printed and the request still goes out with
            // an empty param object.
            map.put(CUSTOMERID,customerid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        new BaseNetConnection(null, ConnectSetting.EntityType.None, Constant.URL_API,connectListener,params).execute();
    }
}
