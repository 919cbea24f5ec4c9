/*
 * Sends a bill_list_customer request for a page of BillEntity records for one customerid under a
 * roleid, with an int time filter. No refid or date range is sent.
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
 * 查询 首页客户 交易记录
 * */
public class Api_Bill_List_Customer extends Api_Base {
	/**
	 * ACT is private here, so unlike most request classes in this package, callers cannot read the
	 * action name from this class.
	 */
	private static final String ACT = "bill_list_customer";
	public static final String P = "p";
	public static final String PS = "ps";
	public static final String ROLEID = "roleid";
	public static final String CUSTOMERID = "customerid";
	public static final String TIME = "time";

	public Api_Bill_List_Customer(int p, int ps, UUID roleid, int time,
			UUID customerid, INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			map.put(P, p);
			map.put(PS, ps);
			map.put(ROLEID, roleid);
			map.put(CUSTOMERID, customerid);
			map.put(TIME, time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(BillEntity.class, ConnectSetting.EntityType.List,
				Constant.URL_API, connectListener, params).execute();
	}
}
