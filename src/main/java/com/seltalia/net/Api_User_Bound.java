/*
 * Binds an account to a platid of a given type. It sends accountid, platid and type under unique
 * "user_bound" and returns an Object-typed reply.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_User_Bound extends Api_Base{
	
	public static final String ACT = "user_bound";
	
	public static final String ACCOUNTID = "accountid";
	public static final String PLATID = "platid";
	public static final String TYPE = "type";
	
	public Api_User_Bound(UUID accountid,String platid,String type,INetConnection.iConnectListener mListener){
		params.put("unique", ACT);
		try{
			// All three values are put without checks. A null one is dropped from the JSON, so the
			// server receives fewer keys rather than an empty value.
			map.put(ACCOUNTID, accountid);
			map.put(PLATID, platid);
			map.put(TYPE, type);
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		params.put("param", map.toString());
		new BaseNetConnection<Object>(Object.class, ConnectSetting.EntityType.Object,Constant.URL_API, mListener, params).execute();
	}
}
