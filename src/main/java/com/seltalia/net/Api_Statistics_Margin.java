/*
 * Builds and sends one paged "statistics_margin" request as soon as it is constructed. Page
 * number, page size, role id, type, start time and an optional end time go into the inherited map.
 * That map is then turned into the "param" string. BaseNetConnection is told to expect a list of
 * StatisticsCapitalEntity and passes the result to connectListener.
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

public class Api_Statistics_Margin extends Api_Base {
    public final static String ACT                = "statistics_margin";
    public final static String ROLEID             = "roleid";
    private static final String P                 = "p";
    private static final String PS                = "ps";
    public final static String STIME              = "sTime";
    public final static String ETIME              = "eTime";
    public final static String TYPE               = "type";

    public Api_Statistics_Margin(UUID roleid, int type, String startTime, String endTime, int p, int ps,
                                 INetConnection.iConnectListener connectListener) {
        this.params.put("unique", ACT);

        try {
            this.map.put(Api_Statistics_Margin.P, p);
            this.map.put(Api_Statistics_Margin.PS, ps);
            // TextUtils.isEmpty is true for both null and "", and in either case no eTime key is
            // sent. Otherwise a fixed end-of-day time is appended, so an endTime of D is sent as
            // "D 23:59:59.999". startTime gets no such check and is put as given.
            if(!TextUtils.isEmpty(endTime)){
                this.map.put(Api_Statistics_Margin.ETIME, endTime + " 23:59:59.999");
            }
            this.map.put(ROLEID, roleid);
            this.map.put(TYPE, type);
            this.map.put(STIME, startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.params.put("param", this.map.toString());
        // EntityType.List, unlike the Object used by the unpaged statistics requests, matches the
        // page fields p and ps sent above.
        new BaseNetConnection(StatisticsCapitalEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,
                              connectListener, this.params).execute();
    }
}
