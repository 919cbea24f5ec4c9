/*
 * Fetches the group names of one role. The role id is the only parameter, and the reply is
 * expected as a list of RelationShipEntity.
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
 * 分组列表列表
 */
public class Api_Group_List_Name extends Api_Base{

    //act
    public static final String ACT = "group_list_name";
    //角色ID
    public static final String ROLEID = "roleid";

    public Api_Group_List_Name(UUID roleid,
                          INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            map.put(ROLEID,roleid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        // The request shape matches the group list call except for the action and the element
        // class, so changing one call leaves the other untouched.
        new BaseNetConnection(RelationShipEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,connectListener,params).execute();
    }
}
