/*
 * Fetches an account's friend list, optionally narrowed to one group and filtered by type and key,
 * with the reply parsed as a List of RelationShipEntity. The short constructor fills in the
 * signed-in account and delegates to the full one, which builds and sends the request.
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

public class Api_User_FriendList extends Api_Base{

    public static final String ACT = "user_friendList";

    public static final String ROLEID = "roleid";

    public static final String GROUPID = "groupid";

    public static final String TYPE = "type";

    public static final String KEY = "key";

    public Api_User_FriendList(String type, String key, INetConnection.iConnectListener mListener) {
        // The account comes from UserEntity.getEntity(), so that entity must hold the current
        // account before this is called. groupid is passed as null, which leaves the group key
        // out.
        this(UserEntity.getEntity().getAccountid(), null, type, key, mListener);
    }

    public Api_User_FriendList(UUID roleid, UUID groupid, String type, String key, INetConnection.iConnectListener mListener) {
        params.put("unique", ACT);
        try {
            map.put(ROLEID, roleid);
            if (groupid != null)
                map.put(GROUPID, groupid);
            map.put(TYPE, type);
            map.put(KEY, key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param", map.toString());
        new BaseNetConnection<RelationShipEntity>(RelationShipEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, mListener, params).execute();
    }
}
