/*
 * Sends a bill_list request for a page of BillEntity records. The short constructor filters by
 * roleid, time and type only, and the long one adds refid and a start and end date. Values go in
 * through putParams without a try block, and then the text of map is copied into params.
 */
package com.seltalia.net;

import android.text.TextUtils;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.BillEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

/**
 * 查找 首页供货商 交易列表
 * */
public class Api_Bill_List extends Api_Base {
	public static final String ACT = "bill_list";
	public static final String P = "p";
	public static final String PS = "ps";
	public static final String ROLEID = "roleid";
	public static final String REFID = "refid";
	public static final String TIME = "time";
	public static final String TYPE = "type";
	private static final String ETIME = "eTime";
	private static final String STIME = "sTime";

	/**
	 * 按时间段查看账目 请求
	 * */
	public Api_Bill_List(int p, int ps, UUID roleid, int time, String type,
			INetConnection.iConnectListener connectListener) {
		// refid, sTime and eTime are null here, so eTime is dropped by the isEmpty check.
		this(p, ps, roleid, null, time, type, null, null, connectListener);
	}

	/***
	 * 查看账目 请求
	 * */
	public Api_Bill_List(int p, int ps, UUID roleid, UUID refid, int time,
			String type, String sTime, String eTime,
			INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		putParams(STIME, sTime);
		if (!TextUtils.isEmpty(eTime)) {
			// Unlike the bill_details requests, this end bound has no milliseconds, so d becomes
			// "d 23:59:59".
			putParams(ETIME, eTime + " 23:59:59");
		}
		putParams(P, p);
		putParams(PS, ps);
		putParams(ROLEID, roleid);
		putParams(REFID, refid);
		// time and type are sent even when a date range is also given; the two filters are not
		// exclusive in this code.
		putParams(TIME, time);
		putParams(TYPE, type);
		params.put("param", map.toString());
		new BaseNetConnection(BillEntity.class, ConnectSetting.EntityType.List,
				Constant.URL_API, connectListener, params).execute();
	}
}
