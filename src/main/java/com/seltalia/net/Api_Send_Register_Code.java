/*
 * Requests a registration verification code for an account: the account is sent under the account
 * key with the send_register_code code, and the request is started from the constructor.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 发送验证码
 */
public class Api_Send_Register_Code extends Api_Base {

	// 发送验证码唯一编码
	public static final String ACT = "send_register_code";

	// 发送验证码---param
	public static final String ACCOUNT = "account"; // 帐号

	public Api_Send_Register_Code(String account, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);

		try {
			map.put(ACCOUNT, account);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());

		// Uses the constructor without an entity class or EntityType.
		BaseNetConnection connect = new BaseNetConnection(Constant.URL_API, iConnectListener, params);
		connect.execute();
	}
}
