/*
 * Requests a role's partner relations, filtered by a type string, with the "user_partner" action
 * and a list of RelationShipEntity as the declared reply.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

public class Api_PartnerList extends Api_Base {

	public static final String ACT = "user_partner";
	public static final String ROLE = "roleid";
	public static final String TYPE = "type";

	public Api_PartnerList(UUID roleid, String type, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);
		// Uses the inherited putParams helper instead of map.put, so no JSONException handling
		// appears here.
		putParams(TYPE, type);
		putParams(ROLE, roleid);
		params.put("param", map.toString());
		new BaseNetConnection(RelationShipEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, iConnectListener, params).execute();
	}

}
