/*
 * Deletes one relationship group by its id, which is taken as a string rather than a UUID, and
 * names RelationShipEntity as the single reply.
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
 * 删除一个关系分组
 */
public class Api_Group_Delete extends Api_Base{

    //act
    public static final String ACT = "group_delete";
    //分组id
    public static final String GROUPID = "groupid";

    public Api_Group_Delete(String groupId,
                          INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            // The id string is sent exactly as given with no format check, so an empty string goes
            // out as an empty groupid.
            map.put(GROUPID,groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        new BaseNetConnection(RelationShipEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,connectListener,params).execute();
    }
}
