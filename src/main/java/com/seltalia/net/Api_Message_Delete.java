/*
 * Sends the "message_delete" action for one message UUID, with a list of BillEntity as the
 * declared reply; building the object is enough to send the request.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.BillEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * (删除)消息
 * 
 */
public class Api_Message_Delete extends Api_Base {

	public static final String ACT = "message_delete";
	public static final String MESSAGEID = "messageid";

	public Api_Message_Delete(UUID messageid, INetConnection.iConnectListener listener) {
		params.put("unique", ACT);
		try {
			map.put(MESSAGEID, messageid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Serializing must come after every put, because later changes to map would not reach the
		// "param" string already built here.
		params.put("param", map.toString());
		new BaseNetConnection(BillEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, listener, params).execute();
	}

}
