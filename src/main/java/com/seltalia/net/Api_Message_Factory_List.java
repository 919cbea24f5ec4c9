/*
 * Requests a page of an account's messages through the same "message_list" action used by
 * Api_Message_List, adding the page number p and the page size ps; the reply is declared as a list
 * of AgencyEntity.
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

public class Api_Message_Factory_List extends Api_Base {

	public static final String ACT = "message_list";
	public static final String ACCOUNTID = "accountid";
	public static final String PS = "ps";
	public static final String P = "p";

	public Api_Message_Factory_List(int p, UUID accountid, int ps, INetConnection.iConnectListener listener) {
		params.put("unique", ACT);
		try {
			// Keys are added in the order p, accountid, ps; if one put throws, the rest are
			// skipped and the request is still sent with only the keys added so far.
			map.put(P, p);
			map.put(ACCOUNTID, accountid);
			map.put(PS, ps);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(AgencyEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, listener, params).execute();
	}

}
