/*
 * Searches products by keyword. The keyword and the current user's role ID go into the inherited
 * map, which is serialized into "param" with the "unique" code, and the reply is parsed as a
 * SkuEntity object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.SkuEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 商品：商品查询
 */
public class Api_Sku_Search extends Api_Base {

	public static final String ROLEID = "roleid";// 角色ID
	public static final String KEY = "key";// 查询关键字
	public static final String ACT = "sku_search";// 权限码：sku_search

	public Api_Sku_Search(String key, INetConnection.iConnectListener connectListener) {
		params.put("unique", Api_Sku_Search.ACT);
		try {
			map.put(KEY, key);
			// The role ID is read from UserEntity.getEntity() when the request is built. If that
			// returns null, this line throws NullPointerException before the request is sent.
			map.put(ROLEID, UserEntity.getEntity().roleid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(SkuEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, connectListener,
				params).execute();
	}

}
