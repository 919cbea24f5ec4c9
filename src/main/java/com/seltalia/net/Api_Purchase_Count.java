/*
 * Sends the purchase statistics request: the constructor tags params with the purchase_count code,
 * packs the optional account and role ids into the param JSON, and starts a BaseNetConnection
 * right away, so creating the object is the call itself.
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

/**
 * 获取采购统计信息
 */
public class Api_Purchase_Count extends Api_Base {

	// 统计信息唯一编码
	private static final String UNIQUE = "purchase_count";

	// 采购统计信息---param
	public static final String ACCOUNTID = "accountid"; // 员工帐号ID
	public static final String ROLEID = "roleid"; // 角色ID

	public Api_Purchase_Count(UUID accountid, UUID roleid, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", UNIQUE);

		try {
			// Null ids are skipped, so either key can be left out of the param text entirely.
			if (accountid != null) map.put(ACCOUNTID, accountid);
			if (roleid != null) map.put(ROLEID, roleid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());

		BaseNetConnection connect = new BaseNetConnection(ProductListEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}

}
