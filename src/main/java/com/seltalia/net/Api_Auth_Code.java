/*
 * Sends an auth_code request carrying account and vcode to Constant.URL_API and asks for a single
 * UserEntity back. The request is built and fired inside the constructor.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

public class Api_Auth_Code extends Api_Base {

	public static final String ACT = "auth_code";
	public static final String ACCOUNT = "account";
	public static final String VCODE = "vcode";

	public Api_Auth_Code(String account, String vcode,
			INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			map.put(ACCOUNT, account);
			map.put(VCODE, vcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// map is turned into text only after both puts, so any key added after this line would not
		// reach the server.
		params.put("param", map.toString());
		new BaseNetConnection(UserEntity.class, ConnectSetting.EntityType.Object,
				Constant.URL_API, connectListener, params).execute();
	}
}
