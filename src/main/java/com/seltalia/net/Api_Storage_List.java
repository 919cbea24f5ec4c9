/*
 * Sends a paged "storage_list" request for a role on construction. The reply is handled as a plain
 * Object, not as a list of StorageEntity. The page fields and the role id are all taken as
 * strings.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

public class Api_Storage_List extends Api_Base {
    public final static String ACT              = "storage_list";
    public final static String ROLEID           = "roleid";
    public static final String P                = "p";
    public static final String PS               = "ps";

    /**
     * 获取所有仓库
     */
    public Api_Storage_List(String p,String ps,String roleId, INetConnection.iConnectListener connectListener) {
        params.put("unique", ACT);

        try {
            // p, ps and roleId are Strings here, unlike the int page fields and UUID role ids in
            // the statistics requests, so they are put as the given strings.
            map.put(P, p);
            map.put(PS, ps);
            map.put(ROLEID, roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param", map.toString());
        new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                              connectListener, params).execute();
    }
}
