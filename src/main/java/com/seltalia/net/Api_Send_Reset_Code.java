/*
 * Requests a password-reset verification code: the account string is sent under account with the
 * send_reset_code code, and the request starts as soon as the object is built.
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
 * 发送重置密码验证码
 */
public class Api_Send_Reset_Code extends Api_Base {

	// 发送验证码唯一编码
	public static final String ACT = "send_reset_code";

	// 发送验证码---param
	public static final String ACCOUNT = "account"; // 帐号

	public Api_Send_Reset_Code(String account, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);

		try {
			map.put(ACCOUNT, account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());

		// Unlike the registration code call, an entity class and type are given, so the reply is
		// read as one UserEntity.
		BaseNetConnection connect = new BaseNetConnection(UserEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}

}
