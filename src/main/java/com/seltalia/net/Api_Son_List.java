/*
 * Lists the sub-accounts of one account. The account ID is put into the inherited map and
 * serialized into "param" with the "unique" code, and the reply is parsed as a list of UserEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 子账号列表
 */
public class Api_Son_List extends Api_Base{
	public static final String ACT = "son_list";// 权限码：son_list
	public static final String ACCOUNTID = "accountid";// 登录账号ID
	public Api_Son_List(UUID accountid, INetConnection.iConnectListener connectListener){
		params.put("unique", ACT);
		try {
			map.put(ACCOUNTID, accountid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param",map.toString());
		new BaseNetConnection(UserEntity.class,ConnectSetting.EntityType.List,Constant.URL_API,connectListener,params).execute();
	}
}
