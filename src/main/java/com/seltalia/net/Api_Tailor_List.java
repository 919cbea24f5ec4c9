/*
 * Requests a filtered, paged list of tailors. Paging, ids, time, state, alias and a date range are
 * packed into the JSON map, and the reply is parsed as a List of TailorEntity for the listener.
 * The constructor both builds and sends the request.
 */
package com.seltalia.net;

import android.text.TextUtils;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.TailorEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Tailor_List extends Api_Base {
	
	public static final String P = "p";
	
	public static final String PS = "ps";

	/**
	 * 裁缝铺或排版 帐号id
	 */
	public static final String REFID = "refid";

	/**
	 * 所属裁缝铺或排版组织id 帐号id
	 */
	public static final String STOREID = "storeid";

	public static final String TIME = "time";
	
	private static final String STIME = "sTime";
	
	private static final String ETIME = "eTime";

	private static final String STATE = "state";
	
	private static final String ALIAS = "alias";
	
	public static final String UNIQUE = "tailor_list";
	
	

	public Api_Tailor_List(int p, int ps, UUID refid, int time,
			UUID storeid,String alias,String sTime,String eTime, int state, INetConnection.iConnectListener mListener) {
		params.put("unique", UNIQUE);
		try {
			map.put(P, p);
			map.put(PS, ps);
			map.put(REFID, refid);
			map.put(TIME, time);
			map.put(STOREID, storeid);
			map.put(this.STATE, state);
			// An end value is sent only when it is non-empty. It gets " 23:59:59.999" appended, so
			// a day-only end value reaches the last millisecond of that day, while sTime is passed
			// through untouched.
			if(!TextUtils.isEmpty(eTime)){
				eTime += " 23:59:59.999";
				map.put(ETIME, eTime);
			}
			// alias and sTime get no emptiness check. An empty string is sent as is, and a null
			// one is dropped by put.
			map.put(ALIAS, alias);
			map.put(STIME, sTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection<TailorEntity>(TailorEntity.class,
				ConnectSetting.EntityType.List, Constant.URL_API, mListener, params).execute();
	}
}
