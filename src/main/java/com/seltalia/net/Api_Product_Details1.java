/*
 * Sends the same "product_details" request as Api_Product_Details, with the product UUID under
 * "productid", but declares the reply as a single ProductEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ProductEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Product_Details1 extends Api_Base {

	public static final String ACT = "product_details";
	public static final String PRODUCTID = "productid";

	public Api_Product_Details1(UUID productid, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);
		try {
			// If this put fails, the error is only printed and the request is still sent without
			// the productid key.
			map.put(PRODUCTID, productid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(ProductEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params).execute();
	}

}
