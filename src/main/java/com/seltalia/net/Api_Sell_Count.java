/*
 * Fetches sell statistics for one role: the role id is sent under roleid with the sell_count code
 * and the request starts on construction.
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

/**
 * 获取货单统计信息
 * 
 */
public class Api_Sell_Count extends Api_Base {
	public static final String ACT = "sell_count";
	// 角色Id
	public static final String ROLEID = "roleid";

	public Api_Sell_Count(UUID roleid, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);
		try {
			map.put(ROLEID, roleid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Taken after the put so roleid is part of the param text.
		params.put("param", map.toString());

		// The reply is mapped to a single StatisticsCapitalEntity through EntityType.Object, not
		// to a list.
		BaseNetConnection connect = new BaseNetConnection(StatisticsCapitalEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
				iConnectListener, params);
		connect.execute();
	}

}
