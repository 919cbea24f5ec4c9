/*
 * Sends a "test_kotlin" request whose account value goes straight into params under "account"
 * instead of into a param JSON. map is not used, and the reply is read as a plain Object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

/**
 * 测试为KOTLIN准备
 */
public class Api_Kotlin extends Api_Base {

    //账号
    public static final String ACCOUNT = "account";
    //act
    public static final String ACT = "test_kotlin";

    public Api_Kotlin(String account, INetConnection.iConnectListener connectListener){
        params.put("unique", ACT);
        params.put(ACCOUNT, account);
        new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object,
                Constant.URL_API, connectListener, params).execute();
    }
}
