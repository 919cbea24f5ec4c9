/*
 * Requests an account's messages with the "message_list" action and no paging keys, expecting a
 * list of AgencyEntity; the call starts as soon as the constructor runs.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.AgencyEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Message_List extends Api_Base {

	public static final String ACT = "message_list";
	public static final String ACCOUNTID = "accountid";

	public Api_Message_List(UUID accountid, INetConnection.iConnectListener listener) {
		params.put("unique", ACT);
		try {
			map.put(ACCOUNTID, accountid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		// Each instance starts its own connection, so constructing this class twice sends the
		// request twice.
		new BaseNetConnection(AgencyEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, listener, params).execute();
	}

}
