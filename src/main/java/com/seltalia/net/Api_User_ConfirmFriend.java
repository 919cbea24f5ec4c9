/*
 * Confirms a friend relationship by sending a remark together with the relationship id. The reply
 * is parsed as one RelationShipEntity object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_User_ConfirmFriend extends Api_Base{
	
	public static final String ACT = "user_confirmFriend";
	
	public static final String REMARK = "remark";
	
	public static final String RELATIONSHIPID = "relationshipid";
	
	public Api_User_ConfirmFriend (String remark,UUID relationshipid,INetConnection.iConnectListener mListener){
		params.put("unique", ACT);
		try{
			// A null remark is removed from the JSON by put, so only the relationship id would be
			// sent.
			map.put(REMARK, remark);
			map.put(RELATIONSHIPID, relationshipid);
		}catch(JSONException e){
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection<RelationShipEntity>(RelationShipEntity.class,ConnectSetting.EntityType.Object, Constant.URL_API, mListener,params).execute();
	}
}
