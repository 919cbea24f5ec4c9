/*
 * Requests the stock details of one product in one storage, sent as soon as the object is
 * constructed. Both ids go into the inherited map, which is serialized into "param". The reply is
 * handled as a single ProductEntity.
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

public class Api_Stock_Details extends Api_Base {
    public final static String ACT              = "stock_details";
    public final static String PRODUCTID        = "productid";
    public final static String STORAGEID        = "storageid";

    public Api_Stock_Details(UUID productId, UUID storageid, INetConnection.iConnectListener connectListener) {
        this.params.put("unique", ACT);

        try {
            this.map.put(PRODUCTID, productId);
            this.map.put(STORAGEID, storageid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Serialization happens after both puts, so a JSONException on the first put leaves out
        // both the product id and the storage id.
        this.params.put("param", this.map.toString());
        new BaseNetConnection(ProductEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                              connectListener, this.params).execute();
    }
}
