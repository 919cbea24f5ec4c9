/*
 * Sends a new product size through the "product_addsize" action, with a single OptionEntity as the
 * declared reply.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.OptionEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

public class Api_Product_Addsize extends Api_Base {

	/**
	 * The action name and key are private here, so other classes cannot refer to them the way they
	 * can use the public ACT constants elsewhere.
	 */
	private static final String UNIQUE = "product_addsize";
	private static final String SIZE = "size";
	
	public Api_Product_Addsize(String size, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", UNIQUE);
		try {
			map.put(SIZE, size);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(OptionEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params).execute();
	}

}
