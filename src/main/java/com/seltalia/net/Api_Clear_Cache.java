/*
 * Sends a clear_cache request with one int type and asks for a plain Object back. Constructing the
 * object sends the request.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 清空缓存
 * */
public class Api_Clear_Cache extends Api_Base {

	public static final String ACT = "clear_cache";
	public static final String TYPE = "type";

	public Api_Clear_Cache(int type, INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			// type is sent as given, with no range check.
			map.put(TYPE, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object,
				Constant.URL_API, connectListener, params).execute();
	}
}
