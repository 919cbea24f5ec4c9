/*
 * Deletes one sell order: the id given to the constructor is sent under the sellid key with the
 * sell_delete code, and the request starts right away.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

//货单删除
public class Api_Sell_Delete extends Api_Base {

	// 货单删除唯一编码
	private static final String UNIQUE = "sell_delete";
	// 货单删除--param
	// 货单id
	public static final String PURCHASEID = "sellid";

	public Api_Sell_Delete(UUID productid, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", UNIQUE);
		try {
			map.put(PURCHASEID, productid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		// No entity class and EntityType.None are passed, as in the purchase delete call.
		BaseNetConnection connect = new BaseNetConnection(null, ConnectSetting.EntityType.None, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}
}
