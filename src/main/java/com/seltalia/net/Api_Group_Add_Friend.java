/*
 * Adds several relationships to one group in a single "group_add_friend" call. The group id and a
 * comma-separated id string are sent, and a RelationShipEntity is named as the reply.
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

/**
 * 将一组人加入到分组
 */
public class Api_Group_Add_Friend extends Api_Base{

    //act
    public static final String ACT = "group_add_friend";
    //分组id
    public static final String GROUPID = "groupid";
    //用户列表使用逗号隔开
    public static final String RELATIONSHIPIDS = "relationshipids";

    public Api_Group_Add_Friend(UUID groupId, String relationshipIds,
                                INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            map.put(GROUPID,groupId);
            // relationshipIds goes out as one string, for example "a,b,c", and is not split or
            // checked here. The group delete-friend call wraps the same kind of list in quotes.
            map.put(RELATIONSHIPIDS,relationshipIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        new BaseNetConnection(RelationShipEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,connectListener,params).execute();
    }
}
