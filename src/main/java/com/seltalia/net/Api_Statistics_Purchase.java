/*
 * Sends a "statistics_purchase" request for a role over a time range as soon as it is constructed,
 * and the reply is handled as a single StatisticsCapitalEntity. An end time is sent only when one
 * is given, and it is then extended to the end of that day.
 */
package com.seltalia.net;

import android.text.TextUtils;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Statistics_Purchase extends Api_Base {

    public final static String ACT                = "statistics_purchase";
    public final static String ROLEID             = "roleid";
    public final static String STIME              = "sTime";
    public final static String ETIME              = "eTime";

    public Api_Statistics_Purchase(UUID roleid, String startTime, String endTime, INetConnection.iConnectListener connectListener) {
        this.params.put("unique", ACT);

        try {
            // A null or empty endTime sends no eTime at all. A non-empty one becomes "endTime
            // 23:59:59.999". startTime is always put as passed.
            if(!TextUtils.isEmpty(endTime)){

                this.map.put(ETIME, endTime + " 23:59:59.999");
            }
            this.map.put(ROLEID, roleid);
            this.map.put(STIME, startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.params.put("param", this.map.toString());
        new BaseNetConnection(StatisticsCapitalEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                              connectListener, this.params).execute();
    }
}
