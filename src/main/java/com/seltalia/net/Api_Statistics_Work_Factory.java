/*
 * Sends a "statistics_work_factory" request for the given role on construction. The only field is
 * roleid, which is serialized into "param". The reply is handled as a single
 * StatisticsCapitalEntity and passed to connectListener.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 获取工厂代办
 */
public class Api_Statistics_Work_Factory extends Api_Base {
    public final static String ACT          = "statistics_work_factory";
    public final static String ROLEID       = "roleid";

    public Api_Statistics_Work_Factory(UUID roleid, INetConnection.iConnectListener connectListener) {
        this.params.put("unique", ACT);

        try {
            // If this put throws, the request is still sent, with an empty param map.
            this.map.put(ROLEID, roleid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.params.put("param", this.map.toString());
        new BaseNetConnection(StatisticsCapitalEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                              connectListener, this.params).execute();
    }
}
