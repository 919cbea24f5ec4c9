/*
 * Requests removal of one purchase record: the record id goes into the param JSON under
 * purchaseid, and the request is started as soon as the object is built.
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
 * 删除采购记录
 */
public class Api_Purchase_Delete extends Api_Base {

	// 采购记录删除唯一编码
	private static final String UNIQUE = "purchase_delete";

	// 采购记录删除---param
	public static final String PURCHASEID = "purchaseid"; // 采购记录ID

	public Api_Purchase_Delete(UUID purchaseid, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", UNIQUE);

		try {
			map.put(PURCHASEID, purchaseid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());

		// Unlike the detail and update calls, no entity class is given and the type is
		// EntityType.None.
		BaseNetConnection connect = new BaseNetConnection(null, ConnectSetting.EntityType.None, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}

}
