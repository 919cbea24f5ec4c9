/*
 * Registers an account from pwd, account and vcode. The reply is parsed as one UserEntity object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

import utils.DecodeUtil;

public class Api_User_Register extends Api_Base{
	
	public static final String ACT = "user_register";
	
	public static final String PWD = "pwd";
	
	public static final String ACCOUNT = "account";
	
	public static final String VCODE = "vcode";
	
	
	public Api_User_Register(String pwd,String account,String vcode,INetConnection.iConnectListener mListener){
		// Unlike Api_User_Login, params is not cleared here before the keys are added.
		params.put("unique", ACT);
		
		try{
			// pwd is sent as DecodeUtil.getMD5(pwd), the same transform the account-password login
			// uses, so both requests carry the password in one form.
			map.put(PWD, DecodeUtil.getMD5(pwd));
			map.put(ACCOUNT, account);
			map.put(VCODE, vcode);
		}catch(JSONException e){
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection<UserEntity>(UserEntity.class,ConnectSetting.EntityType.Object, Constant.URL_API, mListener, params).execute();
		
	}
}
