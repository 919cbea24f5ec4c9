/*
 * Searches a role's products by a key string with the "product_search" action and no paging, with
 * a list of ProductListEntity as the declared reply.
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

public class Api_Product_Search extends Api_Base {

	public static final String ACT = "product_search";
	public static final String ROLEID = "roleid";
	public static final String KEY = "key";

	public Api_Product_Search(UUID roleid, String key, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);
		try {
			// roleid is put first; if that put throws, key is never added, yet the search request
			// is still sent.
			map.put(ROLEID, roleid);
			map.put(KEY, key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(ProductListEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, iConnectListener, params).execute();
	}

}
