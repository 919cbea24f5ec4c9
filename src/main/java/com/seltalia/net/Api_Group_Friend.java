/*
 * Links one relationship to a group. Group id, remark and relationship id are packed into the
 * param JSON of a "group_friend" request, and a single RelationShipEntity is named as the reply.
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
 * 将人关联到分组
 */
public class Api_Group_Friend extends Api_Base{

    //act
    public static final String ACT = "group_friend";
    //分组id
    public static final String GROUPID = "groupid";
    //备注
    public static final String REMARK = "remark";
    //关系id
    public static final String RELATIONSHIPID = "relationshipid";

    public Api_Group_Friend(UUID groupid, String remark,UUID relationshipid,
                                   INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            map.put(GROUPID,groupid);
            map.put(REMARK,remark);
            // Only a single relationshipid is sent here, so linking several relationships this way
            // takes one request each. The bulk call takes a comma-separated list instead.
            map.put(RELATIONSHIPID,relationshipid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        new BaseNetConnection(RelationShipEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,connectListener,params).execute();
    }
}
