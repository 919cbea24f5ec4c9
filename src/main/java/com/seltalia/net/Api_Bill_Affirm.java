/*
 * Sends a bill_affirm request with one bill id to Constant.URL_API. The response is requested as a
 * single plain Object rather than an entity class, and building the object starts the request.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 确认收款
 * */
public class Api_Bill_Affirm extends Api_Base {
	public static final String ACT = "bill_affirm";
	public static final String BILLID = "billid";

	public Api_Bill_Affirm(UUID billid, INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			// A failed put is only printed; the request is still sent with whatever map holds.
			map.put(BILLID, billid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object,
				Constant.URL_API, connectListener, params).execute();
	}
}
