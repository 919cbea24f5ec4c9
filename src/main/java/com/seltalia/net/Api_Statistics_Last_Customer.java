/*
 * Asks the server for the last-customer statistic of a role and customer. The constructor names
 * the action under "unique", puts both ids into the inherited map, copies that map into "param" as
 * a string, and sends the request at once, with the reply going to connectListener.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Statistics_Last_Customer extends Api_Base {
    public final static String ACT                = "statistics_last_customer";
    public final static String ROLEID             = "roleid";
    public final static String CUSTOMERID         = "customerid";

    public Api_Statistics_Last_Customer(UUID roleid,UUID customerid, INetConnection.iConnectListener connectListener) {
        this.params.put("unique", ACT);

        try {
            this.map.put(ROLEID, roleid);
            this.map.put(CUSTOMERID, customerid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The map is turned into a string only here, so any key added after this line would not be
        // sent. A JSONException above only prints a stack trace, and the request still goes out
        // with the keys added so far.
        this.params.put("param", this.map.toString());
        new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                  connectListener, this.params).execute();
    }
}
