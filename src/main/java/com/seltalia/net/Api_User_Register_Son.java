/*
 * Registers a sub-account under refid, sending pwd, account and auth under unique
 * "user_register_son". The reply is parsed as a List of AgencyEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.AgencyEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_User_Register_Son extends Api_Base{
	public static final String ACT = "user_register_son";
	
	public static final String REFID = "refid";
	
	public static final String PWD = "pwd";
	
	public static final String ACCOUNT = "account";
	
	public static final String AUTH = "auth";
	
	public Api_User_Register_Son(UUID refid,String pwd,String account,String auth,INetConnection.iConnectListener mListener){
		params.put("unique", ACT);
		
		try{
			map.put(REFID, refid);
			// pwd is put exactly as passed. Unlike Api_User_Register, no DecodeUtil.getMD5 step
			// runs here.
			map.put(PWD, pwd);
			map.put(ACCOUNT, account);
			map.put(AUTH, auth);
		}catch(JSONException e){
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection<AgencyEntity>(AgencyEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, mListener, params).execute();
	}
	
}
