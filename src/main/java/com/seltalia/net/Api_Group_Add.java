/*
 * Creates a relationship group from a name (alias), a remark and an owner id sent as refid. The
 * request is then started with RelationShipEntity as the expected single reply.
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
 * 增加分组
 */
public class Api_Group_Add extends Api_Base{

    //act
    public static final String ACT = "group_add";
    //分组名称
    public static final String ALIAS = "alias";
    //备注
    public static final String REMARK = "remark";
    //拥有者
    public static final String REFID = "refid";

    public Api_Group_Add(String alias, String remark,UUID refid,
                       INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            map.put(ALIAS,alias);
            map.put(REMARK,remark);
            map.put(REFID,refid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Because the text is taken only after all three puts, a put that throws leaves out the
        // keys after it but still sends the ones before.
        params.put("param",map.toString());
        new BaseNetConnection(RelationShipEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,connectListener,params).execute();
    }
}
