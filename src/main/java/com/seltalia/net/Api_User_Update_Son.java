/*
 * Updates login details of an account: accountid, pwd, account and auth are all put into the
 * inherited map, serialized under "param" with action "user_update_son", and sent at once through
 * BaseNetConnection, which is told to expect a list of AgencyEntity rather than a user.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.AgencyEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 更新账号的信息 <br />
 */
public class Api_User_Update_Son extends Api_Base {

    /**
     * Api标识符
     */
    public static final String ACT = "user_update_son";
    /**
     * 用户id
     */
    public static final String REFID = "accountid";
    /**
     * 原先密码
     */
    public static final String PWD = "pwd";
    /**
     * 修改账号
     */
    public static final String ACCOUNT = "account";
    /**
     * 修改类型(all,pwd,account)
     */
    public static final String AUTH = "auth";

    /**
     * 更新账号的信息
     *
     * @param accountid       用户id
     * @param pwd             原先密码
     * @param account         修改账号
     * @param auth            修改类型(all,pwd,account)
     * @param connectListener 请求监听
     */
    public Api_User_Update_Son(UUID accountid, String pwd, String account, String auth, INetConnection.iConnectListener connectListener) {

        params.put("unique", ACT);
        try {
            // REFID holds the key "accountid", so the id travels under the same key used by the
            // other user requests.
            map.put(REFID, accountid);
            // Unlike the reset request, pwd is put as given, with no DecodeUtil step.
            map.put(PWD, pwd);
            map.put(ACCOUNT, account);
            map.put(AUTH, auth);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param", map.toString());

        new BaseNetConnection(AgencyEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,
                connectListener, params).execute();
    }
}
