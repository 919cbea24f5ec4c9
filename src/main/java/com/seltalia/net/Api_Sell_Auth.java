/*
 * Grants or revokes access to sell orders for one role: page, page size, role id, grant time,
 * grant type and a search key are sent under the sell_auth code, and the request is started from
 * the constructor.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 
 * 向某个人授权或取消授权货单
 * 
 */
public class Api_Sell_Auth extends Api_Base {

	// 货单授权唯一编码
	public static final String ACT = "sell_auth";

	// 货单授权---param
	public static final String P = "p";// 分页页数
	public static final String PS = "ps";// 分页大小
	public static final String ROLEID = "roleid";// 角色ID
	public static final String TIME = "time";// 授权时间，1-永久，2-一个月内，3－一年
	public static final String TYPE = "type";// 授权类型，0取消授权，1添加授权
	public static final String KEY = "key";// 搜索关键字

	public Api_Sell_Auth(int p, int ps, UUID roleid, int time, int type, String key, INetConnection.iConnectListener iConnectListener) {

		params.put("unique", ACT);
		try {
			map.put(P, p);
			map.put(PS, ps);
			map.put(ROLEID, roleid);
			// time is 1 for permanent, 2 for within a month, 3 for one year.
			map.put(TIME, time);
			// type 0 cancels the grant and 1 adds it.
			map.put(TYPE, type);
			map.put(KEY, key);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());

		BaseNetConnection connect = new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}
}
