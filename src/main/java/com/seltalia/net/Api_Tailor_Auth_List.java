/*
 * Requests one page of tailor auth entries. Page number, page size and both ids go into the JSON
 * map, and BaseNetConnection parses the reply as a List of TailorEntity for the listener.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.TailorEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Tailor_Auth_List extends Api_Base{

	
	
	
	
	/**
	 * 裁缝铺或排版 帐号id
	 */
	public static final String REFID = "refid";
	
	/**
	 * 所属裁缝铺或排版组织id 帐号id
	 */
	public static final String STOREID = "storeid";
	
	public static final String P = "p";
	
	public static final String PS = "ps";
	
	public static final String ACT = "tailor_auth_list";
	
	
	
	
	
	
	/**
	 * Building an instance is the call itself: execute() runs inside the constructor, so there is
	 * nothing else to invoke afterwards.
	 */
	public Api_Tailor_Auth_List(int p,int ps,UUID refid,UUID storeid,INetConnection.iConnectListener mListener) {
		params.put("unique", Api_Tailor_Auth_List.ACT);
		try {
			// p and ps are sent as given. No range check is made here, so zero or negative values
			// reach the server unchanged.
			map.put(P, p);
			map.put(PS, ps);
			map.put(REFID, refid);
			map.put(STOREID,storeid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection<TailorEntity>(TailorEntity.class,
				ConnectSetting.EntityType.List, Constant.URL_API, mListener, params).execute();
	}
	
}
