/*
 * Sends a cloth_list request for page p of size ps of ClothEntity records under one roleid. Every
 * key name is private, so callers supply values only through the constructor.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ClothEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Cloth_List extends Api_Base {
	private static final String UNIQUE = "cloth_list";
	@SuppressWarnings("unused")
	private static final String TAG = Api_Cloth_List.class.getSimpleName();
	private static final String ROLEID = "roleid";
	private static final String PS = "ps";
	private static final String P = "p";

	public Api_Cloth_List(UUID roleid, int p, int ps,
			INetConnection.iConnectListener connectListener) {
		params.put("unique", UNIQUE);
		try {
			// No bound check is done on p or ps; both are forwarded as given.
			map.put(P, p);
			map.put(PS, ps);
			map.put(ROLEID, roleid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(ClothEntity.class, ConnectSetting.EntityType.List,
				Constant.URL_API, connectListener, params).execute();
	}

}
