/*
 * Requests one page of customers for a role. Page number, page size and role id go into the param
 * JSON, and the reply is expected as a list of CustomerEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.CustomerEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 客户列表
 */
public class Api_Customer_List extends Api_Base{

    //act
    public static final String ACT = "customer_list";
    //页码
    public static final String P = "p";
    //页数
    public static final String PS = "ps";
    //角色ID
    public static final String ROLEID = "roleid";

    public Api_Customer_List(int p, int ps, UUID roleid ,INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            // p and ps are passed through as given, so zero or negative values are sent unchanged.
            map.put(P,p);
            map.put(PS,ps);
            map.put(ROLEID,roleid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        new BaseNetConnection(CustomerEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,connectListener,params).execute();
    }
}
