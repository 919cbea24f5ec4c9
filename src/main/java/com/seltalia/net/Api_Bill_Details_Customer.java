/*
 * Sends a bill_details_customer request for a page of BillEntity records by roleid and refid, with
 * an optional date range. Unlike Api_Bill_Details it has only the full constructor, so callers
 * pass both times, null allowed.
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
 * 查找 单个客户交易
 * */
public class Api_Bill_Details_Customer extends Api_Base {
	public static final String ACT = "bill_details_customer";
	public static final String P = "p";
	public static final String PS = "ps";
	public static final String ROLEID = "roleid";
	public static final String REFID = "refid";
	private static final String ETIME = "eTime";
	private static final String STIME = "sTime";

	public Api_Bill_Details_Customer(int p, int ps, UUID roleid, UUID refid,
			String sTime, String eTime, INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			map.put(P, p);
			map.put(PS, ps);
			map.put(ROLEID, roleid);
			if (!TextUtils.isEmpty(eTime)) {
				// The end date is widened to its last millisecond. It is skipped when eTime is
				// null or empty, while sTime below is put regardless.
				map.put(ETIME, eTime + " 23:59:59.999");
			}
			map.put(STIME, sTime);
			map.put(REFID, refid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(BillEntity.class, ConnectSetting.EntityType.List,
				Constant.URL_API, connectListener, params).execute();
	}
}
