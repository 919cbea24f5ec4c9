/*
 * Sends a paged "statistics_product" request on construction, and the reply is handled as a list
 * of StatisticsCapitalEntity. The caller passes the role id, type, page number and size, and a
 * time range. They are collected in the inherited map, which is serialized into "param" only after
 * every field has been put. The end-of-day suffix this file adds to the end time is different from
 * the one in the other statistics requests.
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

/**
 * 产品列表
 */
public class Api_Statistics_Product extends Api_Base {
    public final static String ACT              = "statistics_product";
    public final static String ROLEID           = "roleid";

    private static final String P               = "p";
    private static final String PS              = "ps";
    public static final String TYPE             = "type";
    private static final String STIME           = "sTime";
    private static final String ETIME           = "eTime";

    public Api_Statistics_Product(UUID roleid, int type, String startTime, String endTime, int p, int ps,
                                  INetConnection.iConnectListener connectListener) {
        this.params.put("unique", ACT);

        try {
            this.map.put(Api_Statistics_Product.P, p);
            this.map.put(Api_Statistics_Product.PS, ps);
            this.map.put(ROLEID, roleid);
            this.map.put(TYPE, type);
            // This request appends " 23:59:59" with no millisecond part, so D is sent as "D
            // 23:59:59" rather than the "D 23:59:59.999" used by the margin, order and purchase
            // requests. A null or empty endTime leaves eTime out.
            if(!TextUtils.isEmpty(endTime)){
                this.map.put(Api_Statistics_Product.ETIME, endTime + " 23:59:59");
            }
            this.map.put(STIME, startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.params.put("param", this.map.toString());
        // The result type is a List because the request is paged by p and ps.
        new BaseNetConnection(StatisticsCapitalEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,
                              connectListener, this.params).execute();
    }
}
