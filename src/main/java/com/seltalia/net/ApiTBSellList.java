/*
 * Sends a tb_sell_list request to Constant.URL_TB_API for one page of OrderEntity results. The
 * constructor fills the inherited map and copies its string form into params under "param". It
 * then starts the connection, so creating an instance is what issues the request.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.OrderEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

public class ApiTBSellList extends Api_Base {
	public static final String ACT = "tb_sell_list";
	public static final String P = "p";
	public static final String PS = "ps";
	public static final String ROLEID = "roleid";
	public static final String TYPE = "type";

	public ApiTBSellList(int p, int ps, int type,
			INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		putParams(P, p);
		putParams(PS, ps);
		// The role id is read from UserEntity.getEntity() when the constructor runs rather than
		// passed in, so this request uses whatever user is held at that moment.
		putParams(ROLEID, UserEntity.getEntity().roleid);
		putParams(TYPE, type);
		params.put("param", map.toString());
		new BaseNetConnection(OrderEntity.class, ConnectSetting.EntityType.List,
				Constant.URL_TB_API, connectListener, params).execute();
	}
}
