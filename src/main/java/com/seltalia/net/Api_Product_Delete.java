/*
 * Sends the "product_delete" action for one product UUID.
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
 *  删除产品
 */
public class Api_Product_Delete extends Api_Base {

	/**
	 * The constant is named PURCHASEID, but its value, and so the key sent, is "productid".
	 */
	public static final String PURCHASEID = "productid";

	private static final String UNIQUE = "product_delete";

	public Api_Product_Delete(UUID productid,INetConnection.iConnectListener iConnectListener) {
		params.put("unique", UNIQUE);
		try {
			map.put(PURCHASEID, productid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		// No entity class is given and EntityType.None is used, so no reply body type is declared
		// for this request.
		new BaseNetConnection(null, ConnectSetting.EntityType.None, Constant.URL_API, iConnectListener, params).execute();
	}

}
