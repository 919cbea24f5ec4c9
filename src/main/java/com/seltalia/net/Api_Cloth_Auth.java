/*
 * Sends a cloth_auth request for one clothid, given here as a String, and asks for a plain Object
 * response. Creating the object fires the request.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

public class Api_Cloth_Auth extends Api_Base {
	public static final String ACT = "cloth_auth";
	public static final String CLOTHID = "clothid";

	public Api_Cloth_Auth(String clothid, INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			// clothid is put as the caller's string, with no UUID parsing.
			map.put(CLOTHID, clothid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object,
				Constant.URL_API, connectListener, params).execute();
	}
}
