/*
 * Searches customers by a keyword. The caller gives only the key, the role id is read from the
 * current UserEntity, and matches come back as a list of CustomerEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.CustomerEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 搜索用户
 */
public class Api_Customer_Search extends Api_Base {

    //act
    public static final String ACT = "customer_search";
    //key
    public static final String KEY = "key";
    //角色id
    public static final String ROLEID = "roleid";

    public Api_Customer_Search(String key ,
                              INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            // The role id is read from UserEntity.getEntity() when the search is built, so the
            // request uses whichever role that entity holds at that moment.
            map.put(ROLEID, UserEntity.getEntity().roleid);
            map.put(KEY,key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        new BaseNetConnection(CustomerEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,connectListener,params).execute();
    }
}
