/*
 * Requests one page of tips for an account and parses the reply as a List of TipsEntity. Here
 * roleid is a String rather than a UUID.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.TipsEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

public class Api_Tips_List extends Api_Base {

	public static final String P = "p";

	public static final String PS = "ps";
	/**
	 * 帐号id
	 */
	public static final String ROLEID = "roleid";
	
	public static final String ACT = "tips_list";
	
	
	/**
	 * The signature takes page size first, then page number, the reverse of the other paged
	 * requests here. Each value lands under its own key, so swapped arguments at a call site ask
	 * for a different page.
	 */
	public Api_Tips_List(int ps, int p, String roleid, INetConnection.iConnectListener mListener) {
		params.put("unique", Api_Tips_List.ACT);
		try {
			map.put(P, p);
			map.put(PS, ps);
			map.put(ROLEID, roleid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection<TipsEntity>(TipsEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, mListener,
				params).execute();
	}

	
}
