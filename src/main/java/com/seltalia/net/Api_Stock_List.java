/*
 * Sends a paged "stock_list" request for a refid on construction, optionally narrowed to one
 * storage. The reply is handled as a list of ProductEntity. The page fields and refid are always
 * put, while storageid is conditional.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ProductEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Stock_List extends Api_Base {
    public final static String ACT     = "stock_list";
    public static final String P       = "p";
    public static final String PS      = "ps";
    public static final String REFID   = "refid";
    public static final String STORAGEID  = "storageid";

    public Api_Stock_List(int p,int ps,UUID refid,UUID storageid, INetConnection.iConnectListener connectListener) {
        params.put("unique", ACT);

        try {
            map.put(P,p);
            map.put(PS,ps);
            map.put(REFID,refid);
            // A null storageid leaves the key out, so no storage filter is sent. refid above is
            // put without this check.
            if(storageid != null) {
                map.put(STORAGEID, storageid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param", map.toString());
        new BaseNetConnection(ProductEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,
                              connectListener, params).execute();
    }
}
