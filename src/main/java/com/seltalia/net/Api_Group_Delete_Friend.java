/*
 * Removes a set of relationships from their group. Only the comma-separated relationship ids are
 * sent, with no group id, and RelationShipEntity is named as the reply.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.RelationShipEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 将一组人从分组中干掉
 */
public class Api_Group_Delete_Friend extends Api_Base{

    //act
    public static final String ACT = "group_delete_friend";
    //用户列表使用逗号隔开
    public static final String RELATIONSHIPIDS = "relationshipids";

    public Api_Group_Delete_Friend(String relationshipIds,
                                   INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            // The list is wrapped in single quotes before it is stored, so "a,b" is sent as
            // "'a,b'". Callers therefore pass the bare list.
            map.put(RELATIONSHIPIDS,"'"+relationshipIds+"'");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("param",map.toString());
        new BaseNetConnection(RelationShipEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,connectListener,params).execute();
    }
}
