/*
 * Requests a role's counts with the "product_count" action; the reply is typed as
 * StatisticsCapitalEntity, the same entity used by the margin count and product sum count
 * requests.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Product_Count extends Api_Base{

	public static final String ACT = "product_count";
	public static final String ROLEID = "roleid";

	public Api_Product_Count(UUID roleid, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);
		try {
			map.put(ROLEID, roleid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		// The constructor keeps no reference to the connection, so the passed listener is the only
		// handle on its outcome.
		new BaseNetConnection(StatisticsCapitalEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params).execute();
	}

}
