/*
 * Asks whether a friend relationship exists between the signed-in account and friendid. One
 * RelationShipEntity object is returned to the listener.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_User_IsFriend extends Api_Base{
	
	public static final String ACT = "user_isfriend";
	
	/**
	 *   如果非好友，则此参数不是好友的id   表示关系号
	 */
	public static final String FRIENDID = "friendid";
	
	/**
	 *   好友关系方id   即当前用户id
	 */
	public static final String ROLEID = "roleid";
	
	public Api_User_IsFriend(UUID friendid,UUID roleid,INetConnection.iConnectListener mListener){
		params.put("unique", ACT);
		
		try{
			map.put(FRIENDID, friendid);
			// The roleid key is always filled from UserEntity.getEntity().getAccountid(), so the
			// signed-in user's entity must be set before this request is built.
			map.put(ROLEID, UserEntity.getEntity().getAccountid());
		}catch(JSONException e){
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection<RelationShipEntity>(RelationShipEntity.class,ConnectSetting.EntityType.Object, Constant.URL_API, mListener, params).execute();
	}
}
