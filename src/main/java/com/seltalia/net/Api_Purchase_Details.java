/*
 * Fetches one purchase record by id: the constructor builds params with the purchase_details code
 * and a param JSON holding purchaseid, then starts the request immediately.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.PurchaseEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 采购详情
 */
public class Api_Purchase_Details extends Api_Base {

	// 采购详情唯一编码
	public static final String UNIQUE = "purchase_details";

	// 采购详情---param
	public static final String PURCHASEID = "purchaseid"; // 采购记录ID

	public Api_Purchase_Details(UUID purchaseid, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", UNIQUE);

		try {
			map.put(PURCHASEID, purchaseid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The param string is taken only after the map is filled; a put made after this line would
		// not reach the request at all.
		params.put("param", map.toString());

		BaseNetConnection connect = new BaseNetConnection(PurchaseEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}

}
