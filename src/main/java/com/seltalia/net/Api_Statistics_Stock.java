/*
 * Sends a paged "statistics_stock" request for a role and type on construction. No time range is
 * part of this request. The four fields go into the inherited map, which is serialized into
 * "param". The reply is handled as a list of StatisticsCapitalEntity and delivered to
 * connectListener.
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

public class Api_Statistics_Stock extends Api_Base {
    public final static String ACT              = "statistics_stock";
    public final static String ROLEID           = "roleid";

    private static final String P               = "p";
    private static final String PS              = "ps";
    public static final String  TYPE            = "type";

    /**
     * p and ps are plain ints and are passed through unchecked, so the caller decides the page
     * numbering and page size the server receives.
     */
    public Api_Statistics_Stock(UUID roleid, int type, int p, int ps,
                                INetConnection.iConnectListener connectListener) {
        this.params.put("unique", ACT);

        try {
            this.map.put(Api_Statistics_Stock.P, p);
            this.map.put(Api_Statistics_Stock.PS, ps);
            this.map.put(Api_Statistics_Stock.ROLEID, roleid);
            this.map.put(TYPE, type);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.params.put("param", this.map.toString());
        new BaseNetConnection(StatisticsCapitalEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,
                              connectListener, this.params).execute();
    }
}
