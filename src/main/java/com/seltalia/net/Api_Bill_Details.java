/*
 * Sends a bill_details request for one page of BillEntity records filtered by roleid and refid,
 * optionally within a date range. The short constructor delegates to the full one with no range.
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

import org.json.JSONException;

/**
 * 查找 单个供货商交易详情
 * */
public class Api_Bill_Details extends Api_Base {
	public static final String ACT = "bill_details";
	public static final String P = "p";
	public static final String PS = "ps";
	public static final String REFID = "refid";
	public static final String ROLEID = "roleid";
	private static final String ETIME = "eTime";
	private static final String STIME = "sTime";

	public Api_Bill_Details(int p, int ps, UUID roleid, UUID refid,
			INetConnection.iConnectListener connectListener) {
		// With null for both times, eTime is skipped by the isEmpty check and sTime is put as
		// null.
		this(p, ps, roleid, refid, null, null, connectListener);
	}

	public Api_Bill_Details(int p, int ps, UUID roleid, UUID refid,
			String sTime, String eTime, INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			map.put(P, p);
			map.put(PS, ps);
			map.put(ROLEID, roleid);
			map.put(REFID, refid);
			if (!TextUtils.isEmpty(eTime)) {
				// Appending the last millisecond makes the end bound cover the whole day, so an
				// eTime of d becomes "d 23:59:59.999". A null or empty eTime leaves the key out
				// entirely.
				map.put(ETIME, eTime + " 23:59:59.999");
			}
			// sTime is put without the emptiness check that eTime gets, so an empty string is sent
			// as it is.
			map.put(STIME, sTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(BillEntity.class, ConnectSetting.EntityType.List,
				Constant.URL_API, connectListener, params).execute();
	}
}
