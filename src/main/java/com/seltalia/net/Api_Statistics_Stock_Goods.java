/*
 * Sends a "statistics_goods_stock" request for one storage on construction, and the reply is
 * handled as a single StatisticsCapitalEntity. The role id is taken from the current UserEntity,
 * and the storage id comes from the caller. Both are added through putParams before the map is
 * serialized.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

/**
 * 统计仓库下的商品数量
 */
public class Api_Statistics_Stock_Goods extends Api_Base {
    public final static String ACT         = "statistics_goods_stock";
    public final static String ROLEID      = "roleid";
    public final static String STORAGEID   = "storageid";

    public Api_Statistics_Stock_Goods(UUID storageid, INetConnection.iConnectListener connectListener) {
        params.put("unique", ACT);
        // putParams is the Api_Base helper that adds to map. There is no try/catch here around the
        // calls that add to map.
        putParams(ROLEID, UserEntity.getEntity().roleid);
        putParams(STORAGEID, storageid);
        params.put("param", map.toString());
        new BaseNetConnection(StatisticsCapitalEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                connectListener, params).execute();
    }
}
