/*
 * Sends a product_compare_list request for page p of size ps of ProductEntity records. It is
 * filtered by alias and scoped to the current user's roleid, read from UserEntity.getEntity().
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

public class Api_Compare_List extends Api_Base {
	public static final String ACT = "product_compare_list";
	public static final String ROLEID = "roleid";
	public static final String P = "p";
	public static final String PS = "ps";
	public static final String ALIAS = "alias";

	public Api_Compare_List(String alias, int p, int ps,
			INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			map.put(P, p);
			map.put(PS, ps);
			map.put(ROLEID, UserEntity.getEntity().roleid);
			// alias is put last, with no emptiness check. If an earlier put throws, alias is
			// skipped, but the request still goes out.
			map.put(ALIAS, alias);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("param", map.toString());
		new BaseNetConnection(ProductEntity.class, ConnectSetting.EntityType.List,
				Constant.URL_API, connectListener, params).execute();
	}

}
