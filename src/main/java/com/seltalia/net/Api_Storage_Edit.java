/*
 * Sends a "storage_edit" request on construction through one of two constructors. The full form
 * sends address, alias, remark, the default flag and the storage id. The short form sends only the
 * default flag and the storage id. Both constructors serialize the map into "param" last, and both
 * handle the reply as a single ClothEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ClothEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Storage_Edit extends Api_Base {
    private final static String UNIQUE         = "storage_edit";
    private final static String ADDRESS        = "address";
    private static final String ALIAS          = "alias";
    private static final String REMARK         = "remark";
    private static final String ISDEFAULT      = "isdefault";
    private static final String STORAGEID      = "storageid";

    /**
     * 修改仓库信息
     */
    public Api_Storage_Edit(String address,String alias,String remark,Boolean isDefault,UUID storageId, INetConnection.iConnectListener connectListener) {
        params.put("unique", UNIQUE);

        try {
            map.put(ADDRESS, address);
            map.put(ALIAS, alias);
            map.put(REMARK, remark);
            map.put(ISDEFAULT, isDefault);
            map.put(STORAGEID, storageId);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        params.put("param", map.toString());
        // The reply class here is ClothEntity, which is not the StorageEntity used when a storage
        // is added.
        new BaseNetConnection(ClothEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                              connectListener, params).execute();
    }

    /**
     * This short form sends only isdefault and storageid, so the address, alias and remark keys
     * are absent from the request rather than sent empty. It suits changing just the default flag.
     */
    public Api_Storage_Edit(Boolean isDefault,UUID storageId, INetConnection.iConnectListener connectListener) {
        params.put("unique", UNIQUE);

        try {
            map.put(ISDEFAULT, isDefault);
            map.put(STORAGEID, storageId);
        } catch (JSONException e) {
            e.printStackTrace();

        }

        params.put("param", map.toString());
        new BaseNetConnection(ClothEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                              connectListener, params).execute();
    }
}
