/*
 * Sends a "stock_update" request that pairs a stock number with a racks value, and it is sent on
 * construction. Both values are added through putParams. The reply is handled as a list of
 * ProductListEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

public class Api_Stock_Update extends Api_Base {
    public final static String ACT     = "stock_update";
    public final static String RACKS  = "racks";
    public final static String STOCK  = "stock";

    public Api_Stock_Update(String stockNO,String racks, INetConnection.iConnectListener connectListener) {
        params.put("unique", ACT);
        putParams(RACKS,racks);
        // The stockNO argument is sent under the key "stock", not under a key named after the
        // parameter.
        putParams(STOCK,stockNO);
        params.put("param", map.toString());
        new BaseNetConnection(ProductListEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,
                              connectListener, params).execute();
    }
}
