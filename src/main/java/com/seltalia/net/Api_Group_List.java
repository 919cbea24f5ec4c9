/*
 * Fetches the relationship list of one role by sending its id, and expects a list of
 * RelationListEntity in reply.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.RelationListEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 获取好友关系列表
 */
public class Api_Group_List extends Api_Base{

    //act
    public static final String ACT = "group_list";
    //角色ID
    public static final String ROLEID = "roleid";

    public Api_Group_List(UUID roleid,
                          INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            map.put(ROLEID,roleid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        // RelationListEntity as the list element sets this call apart from the group-name call,
        // which asks for RelationShipEntity items under the same roleid key.
        new BaseNetConnection(RelationListEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,connectListener,params).execute();
    }
}
