/*
 * Sends a cloth_delete request for one clothid UUID and asks for a single ClothEntity back. The
 * request starts as soon as the constructor runs.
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

public class Api_Cloth_Delete extends Api_Base {
	public static final String ACT = "cloth_delete";
	public static final String CLOTHID = "clothid";

	public Api_Cloth_Delete(UUID clothid, INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			// map receives the UUID object itself, so how it is written depends on how map renders
			// it when toString is called below.
			map.put(CLOTHID, clothid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(ClothEntity.class, ConnectSetting.EntityType.Object,
				Constant.URL_API, connectListener, params).execute();
	}
}
