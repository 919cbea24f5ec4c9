/*
 * Fetches one sell order's details: the order id, passed as a string, is sent under sellid with
 * the sell_details code, and the request starts in the constructor.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 租单详情
 *
 */
public class Api_Sell_Details extends Api_Base {

	// 租单详情唯一编码
	public static final String ACT = "sell_details";
	public static final String SELLID = "sellid";// 租单ID

	public Api_Sell_Details(String sellid, INetConnection.iConnectListener iConnectListener) {

		params.put("unique", ACT);

		try {

			map.put(SELLID, sellid);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("param", map.toString());

		// The reply is typed only as Object rather than a specific entity class.
		BaseNetConnection connect = new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}

}
