/*
 * Fetches one product with the "product_details" action and declares the reply as a single
 * ProductListEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Product_Details extends Api_Base {

	public static final String ACT = "product_details";
	public static final String PRODUCTID = "productid";

	public Api_Product_Details(UUID productid, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);
		try {
			map.put(PRODUCTID, productid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		// Api_Product_Details1 sends the identical request but declares ProductEntity instead, so
		// pick the class that matches the entity the listener expects.
		new BaseNetConnection(ProductListEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params).execute();
	}

}
