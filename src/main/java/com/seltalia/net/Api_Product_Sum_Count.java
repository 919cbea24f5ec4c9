/*
 * Requests the "product_sum_count" statistics for one role and declares the reply as one
 * StatisticsCapitalEntity, the same type as the margin count and product count requests.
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

public class Api_Product_Sum_Count extends Api_Base {

	public static final String ACT = "product_sum_count";
	public static final String ROLEID = "roleid";

	public Api_Product_Sum_Count(UUID roleid, INetConnection.iConnectListener listener) {
		params.put("unique", ACT);
		try {
			// A JSONException here is only printed; the request is sent regardless and the caller
			// is not told.
			map.put(ROLEID, roleid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(StatisticsCapitalEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, listener, params).execute();
	}

}
