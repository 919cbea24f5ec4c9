/*
 * Marks a notice as read: the notice id goes into param under tipsid with the tips_read code, and
 * the request is started from the constructor.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

public class Api_ReadTips extends Api_Base {

	public static final String ACT = "tips_read";
	// 通知Id
	public static final String TIPSID = "tipsid";

	public Api_ReadTips(String tipsid, INetConnection.iConnectListener iConnectListener) {

		params.put("unique", ACT);
		try {
			map.put(TIPSID, tipsid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("param", map.toString());

		// The reply is typed only as Object, with EntityType.Object.
		BaseNetConnection connect = new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}

}
