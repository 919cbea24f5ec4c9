/*
 * Sends a "customer_delete" request for one customer id, which is given as a string, and names
 * Object with EntityType.Object as the reply shape.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 删除客户
 */
public class Api_Customer_Delete extends Api_Base{

    //act
    public static final String ACT = "customer_delete";
    //客户id
    public static final String CUSTOMERID = "customerid";

    public Api_Customer_Delete(String customerid,
                        INetConnection.iConnectListener connectListener){
        try {
            map.put(CUSTOMERID,customerid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here map is filled before "unique" is set. The order is free because only the param text
        // has to be taken after the last map.put.
        params.put("unique",ACT);
        params.put("param",map.toString());
        new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API,connectListener,params).execute();
    }

}
