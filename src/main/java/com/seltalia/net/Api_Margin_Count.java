/*
 * Sends the "margin_count" request for one role: the role id goes into the parameter map, the map
 * is serialized into the "param" entry, and a BaseNetConnection is started at once, with a single
 * StatisticsCapitalEntity as the declared reply.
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

public class Api_Margin_Count extends Api_Base {

	public static final String ACT = "margin_count";
	public static final String ROLEID = "roleid";

	public Api_Margin_Count(UUID roleid, INetConnection.iConnectListener listener) {
		params.put("unique", ACT);
		try {
			// If this put throws JSONException, the error is only printed and the request is still
			// sent without the roleid key.
			map.put(ROLEID, roleid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(StatisticsCapitalEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, listener, params).execute();
	}
}
