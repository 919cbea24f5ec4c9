/*
 * Sends a "statistics_order" request for a given type and time range on construction. It reads the
 * role id from the current UserEntity instead of taking it as a parameter. The reply is handled as
 * a single StatisticsCapitalEntity. As in the other requests, the map is serialized into "param"
 * only after all fields are put.
 */
package com.seltalia.net;

import android.text.TextUtils;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

public class Api_Statistics_Order extends Api_Base {

    public final static String ACT                = "statistics_order";
    public final static String ROLEID             = "roleid";
    private static final String TYPE              = "type";
    private static final String STIME             = "sTime";
    private static final String ETIME             = "eTime";

    public Api_Statistics_Order(int type, String startTime, String endTime, INetConnection.iConnectListener connectListener) {
        this.params.put("unique", ACT);

        try {
            // The role id is read from UserEntity.getEntity() at construction time, so that entity
            // must already hold the signed-in role before this request is built.
            this.map.put(Api_Statistics_Order.ROLEID, UserEntity.getEntity().roleid);
            this.map.put(Api_Statistics_Order.TYPE, type);
            // If endTime is null or empty, eTime is left out. Otherwise endTime is extended to the
            // last millisecond of that day, for example D becomes "D 23:59:59.999".
            if(!TextUtils.isEmpty(endTime)){
                this.map.put(Api_Statistics_Order.ETIME, endTime + " 23:59:59.999");
            }
            this.map.put(Api_Statistics_Order.STIME, startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.params.put("param", this.map.toString());
        new BaseNetConnection(StatisticsCapitalEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                              connectListener, this.params).execute();
    }
}
