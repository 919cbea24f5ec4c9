/*
 * Sends a "storage_add" request on construction with address, alias, remark, owning refid and a
 * default flag. All five values go into the inherited map, which is serialized into "param". The
 * reply is handled as a single StorageEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.StorageEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Storage_Add extends Api_Base {
    /**
     * Here the action name is held in UNIQUE rather than ACT, but it is still sent under the
     * "unique" key.
     */
    public static final String UNIQUE         = "storage_add";

    public static final String ADDRESS        = "address";
    public static final String ALIAS          = "alias";
    public static final String REMARK         = "remark";
    public static final String REFID          = "refid";
    public static final String ISDEFAULT      = "isdefault";

    public Api_Storage_Add(String address,String alias,String remark,UUID refid,Boolean isDefault, INetConnection.iConnectListener connectListener) {
        params.put("unique", UNIQUE);

        try {
            map.put(ADDRESS, address);
            map.put(ALIAS, alias);
            map.put(REMARK, remark);
            map.put(REFID, refid);
            // isDefault is a boxed Boolean, so the caller can pass null as well as true or false.
            map.put(ISDEFAULT, isDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param", map.toString());
        new BaseNetConnection(StorageEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                              connectListener, params).execute();
    }
}
