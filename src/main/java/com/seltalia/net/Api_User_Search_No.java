/*
 * Looks up one user by login account: the constructor puts role_no under the "account" key,
 * serializes the map into params under "param" with action "user_search_no", and sends it at once,
 * expecting a single UserEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 根据账号查找用户信息
 *
 */
public class Api_User_Search_No extends Api_Base {

    /**
     * Api标识符
     */
    public static final String ACT = "user_search_no";
    /**
     * 登录账号
     */
    public static final String ACCOUNT = "account";

    /**
     * 根据账号查找用户信息
     *
     * @param role_no         登录账号
     * @param connectListener 请求监听
     */
    public Api_User_Search_No(String role_no, INetConnection.iConnectListener connectListener) {

        params.put("unique", ACT);
        try {
            map.put(ACCOUNT, role_no);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The map is serialized here, so any entry added to map after this line would not be sent.
        params.put("param", map.toString());

        new BaseNetConnection(UserEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                connectListener, params).execute();
    }
}
