/*
 * Requests the role list for an account on construction: the accountid UUID is put into the
 * inherited map, serialized into params under "param" with action "user_roleList", and sent
 * through BaseNetConnection, which is told to expect a list of UserEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 角色列表
 *
 */
public class Api_User_RoleList extends Api_Base {

    /**
     * Api标识符
     */
    public static final String ACT = "user_roleList";
    /**
     * 用户id
     */
    public static final String ACCOUNTID = "accountid";
    /**
     * 角色id
     */
    public static final String ROLEID = "roleid";

    /**
     * 角色列表
     *
     * @param accountid       用户id
     * @param connectListener 请求监听
     */
    public Api_User_RoleList(UUID accountid, INetConnection.iConnectListener connectListener) {

        params.put("unique", ACT);
        try {
            map.put(ACCOUNTID, accountid);
        } catch (JSONException e) {
            // A failed put is only printed; the request below is still built and sent.
            e.printStackTrace();
        }
        params.put("param", map.toString());

        new BaseNetConnection(UserEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,
                connectListener, params).execute();
    }
}
