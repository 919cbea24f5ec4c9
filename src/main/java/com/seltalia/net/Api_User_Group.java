/*
 * Sends a user_group request carrying a friend id, target group id, group remark, description and
 * refid. The reply is parsed as one UserEntity object.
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

public class Api_User_Group extends Api_Base{

	public static final String ACT = "user_group";	
	/**
	 * 分组参数：查询参数
	 */
	public static final String FRIENDID = "friendid";
	/**
	 * 分组参数： 组id 用于查询好友列表
	 */
	public static final String GROUPID = "groupid";
	
	/**
	 * 分组参数：分组名
	 */
	public static final String REMARK = "remark";
	
	/**
	 * 发起移动动作的 分组id
	 */
	public static final String REFID = "refid";
	
	/**
	 * 分组描述
	 */
	public static final String DESCRIPTION = "description";
	
	/**
	 * Every value is put unchecked. A null argument is left out of the JSON by put, so callers can
	 * send only the keys they fill.
	 */
	public Api_User_Group(UUID friendid,UUID groupid,String remark,String description,UUID refid,INetConnection.iConnectListener mListener) {
		params.put("unique", ACT);
		
		try{
			map.put(FRIENDID, friendid);
			map.put(GROUPID, groupid);
			map.put(REMARK, remark);
			map.put(REFID, refid);
			map.put(DESCRIPTION, description);
		}catch(JSONException e){
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection<UserEntity>(UserEntity.class,ConnectSetting.EntityType.Object, Constant.URL_API, mListener, params).execute();
	}
}
