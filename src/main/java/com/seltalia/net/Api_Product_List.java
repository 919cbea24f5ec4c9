/*
 * Requests one page of a role's products with the "product_list" action, sending the page number
 * p, the page size ps and the role id, and declares the reply as a list of ProductListEntity.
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

public class Api_Product_List extends Api_Base {

	private static final String UNIQUE = "product_list";
	private static final String PS = "ps";
	private static final String P = "p";
	private static final String ROLEID = "roleid";

	/**
	 * The parameter order is p, ps, roleid, which differs from Api_Message_Factory_List (p,
	 * accountid, ps), so check argument positions at each call site.
	 */
	public Api_Product_List(int p,int ps, UUID roleid, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", UNIQUE);
		try {
			map.put(P, p);
			map.put(PS, ps);
			map.put(ROLEID, roleid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(ProductListEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, iConnectListener, params).execute();
	}

}
