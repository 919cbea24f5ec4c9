/*
 * Changes a group's alias and remark. Group id, new alias and remark go into the param JSON of a
 * "group_update" request, and the reply is read as a plain Object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 修改分组
 */
public class Api_Group_Update extends Api_Base{

    //act
    public static final String ACT = "group_update";
    //分组名称
    public static final String ALIAS = "alias";
    //备注
    public static final String REMARK = "remark";
    //分组id
    public static final String GROUPID = "groupid";

    public Api_Group_Update(UUID groupId,String alias, String remark,
                              INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            map.put(GROUPID,groupId);
            map.put(ALIAS, alias);
            map.put(REMARK,remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        // Passing Object.class with EntityType.Object names no specific entity type for the reply,
        // unlike the other group calls, which name RelationShipEntity.
        new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API,connectListener,params).execute();
    }
}
