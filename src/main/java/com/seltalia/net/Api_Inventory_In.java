/*
 * Books stock into one storage. The storage id, the merchant id under refid and a products string
 * are sent in an "inventory_in" request, and the reply is read as a plain Object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 入仓
 */
public class Api_Inventory_In extends Api_Base{

    //act
    public static final String ACT = "inventory_in";
    //仓库ID
    public static final String INSTORAGEID = "instorageid";
    //MERCHANTID
    public static final String REFID = "refid";
    //商品列表
    public static final String PRODUCTS ="products"  ;

    public Api_Inventory_In(UUID inStorageId, UUID merchantId, String products,
                              INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            map.put(INSTORAGEID,inStorageId);
            // The merchant id travels under the refid key, the same key the adjust call uses for
            // it.
            map.put(REFID,merchantId);
            map.put(PRODUCTS,products);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API,connectListener,params).execute();
    }
}
