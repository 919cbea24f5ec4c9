/*
 * Sends a "delete_friend" request with the friend id and, under the roleid key, the account id of
 * the current UserEntity. The reply is expected as a single RelationShipEntity.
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

public class Api_Delete_Friend extends Api_Base {


    //存储者Id
    public static final String ROLEID = "roleid";
    //要被删除好友的Id
    public static final String FRIENDID = "friendid";
    //act
    public static final String ACT = "delete_friend";

    public Api_Delete_Friend(UUID friendid, UUID roleid,
                           INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            map.put(FRIENDID, friendid);
            // The value under roleid is read from the user entity's account id when the request is
            // built, so it follows whatever that entity holds at that moment.
            map.put(ROLEID, UserEntity.getEntity().getAccountid());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        new BaseNetConnection(RelationShipEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,connectListener,params).execute();
    }

}
