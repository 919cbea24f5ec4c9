/*
 * Sends a new product color with the "product_addcolor" action and expects a single OptionEntity
 * back.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.OptionEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

public class Api_Product_Addcolor extends Api_Base {

	public static final String ACT="product_addcolor";
	public static final String COLOR="color";

	public Api_Product_Addcolor(String color, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);
		// putParams from Api_Base is called without a try block, unlike the map.put calls in the
		// neighbouring request classes.
		putParams(COLOR, color);
		params.put("param", map.toString());
		new BaseNetConnection(OptionEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params).execute();
	}

}
