/*
 * Fetches the unread list for the current user with the "unread_list" action, with a single
 * TipsEntity as the declared reply.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.TipsEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 消息提醒
 * 
 */
public class Api_NewTips_List extends Api_Base {

	public static final String ACT = "unread_list";
	public static final String ROLEID = "roleid";

	public Api_NewTips_List(INetConnection.iConnectListener listener) {
		params.put("unique", ACT);
		try {
			// The role id is read from UserEntity.getEntity() when the object is built rather than
			// passed in, so the user entity must already hold the current role before
			// construction.
			map.put(ROLEID, UserEntity.getEntity().roleid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(TipsEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, listener, params).execute();
	}

}
