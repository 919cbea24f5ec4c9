/*
 * Sends a product_compare_detail request for one product and one factory and expects a single
 * ProductEntity. productid is a UUID, while factoryid arrives as a String.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ProductEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

public class Api_Compare_Details extends Api_Base {

	public static final String ACT = "product_compare_detail";
	public static final String PRODUCTID = "productid";
	public static final String FACTORYID = "factoryid";

	public Api_Compare_Details(UUID productid, String factoryid,
			INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		// putParams is called without a try block, unlike the map.put calls elsewhere, and both
		// keys must be in map before the params.put below reads it.
		putParams(PRODUCTID, productid);
		putParams(FACTORYID, factoryid);
		params.put("param", map.toString());
		new BaseNetConnection(ProductEntity.class, ConnectSetting.EntityType.Object,
				Constant.URL_API, connectListener, params).execute();
	}
}
