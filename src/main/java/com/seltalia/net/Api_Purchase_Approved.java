/*
 * Sends the "purchase_approved" action for one purchase UUID under the key "purchaseid", with a
 * plain Object as the declared reply.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Purchase_Approved extends Api_Base {

	public static final String ACT = "purchase_approved";
	public static final String PURCHASEID = "purchaseid";

	public Api_Purchase_Approved(UUID purchaseid,INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);
		try {
			map.put(PURCHASEID, purchaseid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		// The constructor starts the request and keeps no reference to the connection;
		// iConnectListener is the caller's only link to the result.
		new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params).execute();
	}

}
