/*
 * Sends a "product_auth" request for one product, identified by a String id rather than a UUID,
 * and takes the reply as a plain Object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 请求产品主权
 */
public class Api_Product_Auth extends Api_Base {
	
	public static final String ACT="product_auth";
	public static final String PRODUCTID="productid";

	public Api_Product_Auth(String productid, INetConnection.iConnectListener iConnectListener) {
		params.put("unique",ACT);
		try {
			// A failed put is only printed; the request then goes out without the productid key.
			map.put(PRODUCTID, productid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param",map.toString());
		new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params).execute();
	}

}
