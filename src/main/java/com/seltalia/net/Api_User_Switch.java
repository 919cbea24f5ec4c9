/*
 * Switches the active role of an account: the constructor puts both accountid and roleid into the
 * inherited map, serializes it into params under "param" with action "user_switch", and fires the
 * request at once, with the reply typed as a single UserEntity and handed to connectListener.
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
 * 切换角色
 *
 */
public class Api_User_Switch extends Api_Base {

    /**
     * Api标识符
     */
    public static final String ACT = "user_switch";
    /**
     * 用户id
     */
    public static final String ACCOUNTID = "accountid";
    /**
     * 用户角色id
     */
    public static final String ROLEID = "roleid";

    /**
     * 切换角色
     *
     * @param accountid       用户id
     * @param roleid          用户角色id
     * @param connectListener 请求监听
     */
    public Api_User_Switch(UUID accountid, UUID roleid, INetConnection.iConnectListener connectListener) {

        params.put("unique", ACT);
        try {
            // Both ids are put unconditionally, with no null check, so each call sends both keys.
            map.put(ACCOUNTID, accountid);
            map.put(ROLEID, roleid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param", map.toString());

        new BaseNetConnection(UserEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                connectListener, params).execute();
    }
}
