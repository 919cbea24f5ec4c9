/*
 * Runs the same "product_search" action with paging, sending p and ps alongside roleid and key,
 * and declares the reply as a list of ProductEntity.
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

public class Api_Product_Search1 extends Api_Base {

	public static final String ACT = "product_search";
	public static final String ROLEID = "roleid";
	public static final String KEY = "key";
	private static final String PS = "ps";
	private static final String P = "p";

	/**
	 * The arguments come as ps then p, the reverse of Api_Product_List; each is stored under its
	 * own key, so swapping them at the call site swaps the page and the size.
	 */
	public Api_Product_Search1(UUID roleid, String key, int ps, int p, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);
		// The paging values go through the inherited putParams helper, while roleid and key use
		// map.put with JSONException handling.
		putParams(P, p);
		putParams(PS, ps);
		try {
			map.put(ROLEID, roleid);
			map.put(KEY, key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(ProductEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, iConnectListener, params).execute();
	}

}
