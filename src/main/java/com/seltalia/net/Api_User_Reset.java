/*
 * Sends the password reset request as soon as it is constructed: the new password, account and
 * code go into the inherited map, which is serialized under "param" next to the "unique" action
 * key and sent through BaseNetConnection, which is told to expect a single UserEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

import utils.DecodeUtil;

/**
 * 忘记密码提交接口
 *
 */
public class Api_User_Reset extends Api_Base {

    /**
     * Api标识符
     */
    public static final String ACT = "user_reset";
    /**
     * 新密码
     */
    public static final String PWD = "pwd";
    /**
     * 登录账号
     */
    public static final String ACCOUNT = "account";
    /**
     * 忘记密码验证码
     */
    public static final String VCODE = "vcode";

    /**
     * 忘记密码提交接口
     *
     * @param pwd             新密码
     * @param account         手机号码
     * @param vcode           短信验证码
     * @param connectListener 请求监听
     */
    public Api_User_Reset(String pwd, String account, String vcode, INetConnection.iConnectListener connectListener) {

        params.put("unique", ACT);
        try {
            // The password stored is the result of DecodeUtil.getMD5(pwd), not the text the caller
            // passed in.
            map.put(PWD, DecodeUtil.getMD5(pwd));
            map.put(ACCOUNT, account);
            map.put(VCODE, vcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This must run after the map is filled, because toString captures the map's entries at
        // this moment.
        params.put("param", map.toString());

        new BaseNetConnection(UserEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                connectListener, params).execute();
    }
}
