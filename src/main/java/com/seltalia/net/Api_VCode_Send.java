/*
 * Sends a verification-code request with action "user_register": unlike the other requests, pwd,
 * account and vcode go straight into params as separate entries under an "act" key, with no
 * serialized "param" map, and are posted to the literal host in the call instead of
 * Constant.URL_API, with the reply typed only as Object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

/**
 * 验证码发送
 *
 */
public class Api_VCode_Send extends Api_Base {

    /**
     * Api标识符
     */
    public static final String ACT = "user_register";
    /**
     * 登录密码
     */
    public static final String PWD = "pwd";
    /**
     * 登录账号
     */
    public static final String ACCOUNT = "account";
    /**
     * 验证码
     */
    public static final String VCODE = "vcode";

    /**
     * 验证码发送
     *
     * @param pwd             新密码
     * @param account         手机号码
     * @param vcode           短信验证码
     * @param connectListener 请求监听
     */
    public Api_VCode_Send(String pwd, String account, String vcode, INetConnection.iConnectListener connectListener) {

        params.put("act", ACT);
        params.put(PWD, pwd);
        params.put(ACCOUNT, account);
        params.put(VCODE, vcode);

        new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, "https://www.apihost.example", connectListener, params).execute();
    }
}
