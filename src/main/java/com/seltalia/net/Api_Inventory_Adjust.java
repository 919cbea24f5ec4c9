/*
 * Moves stock between two storages. The target and source storage ids, the merchant id as refid
 * and a products string are sent in one "inventory_adjust" request, and the reply is read as a
 * plain Object.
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
 * 调仓
 */
public class Api_Inventory_Adjust extends Api_Base{

    //act
    public static final String ACT = "inventory_adjust";
    //目标仓库
    public static final String INSTORAGEID = "instorageid";
    //原始仓库
    public static final String OUTSTORAGEID = "outstorageid";
    //MERCHANTID
    public static final String REFID = "refid";
    //商品列表
    public static final String PRODUCTS ="products"  ;

    /**
     * The arguments run target first, then source, matching instorageid then outstorageid.
     * Swapping them swaps which id is sent under each key.
     */
    public Api_Inventory_Adjust(UUID instorageid, UUID outstorageid, UUID merchantId, String products,
                              INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            map.put(INSTORAGEID,instorageid);
            map.put(OUTSTORAGEID,outstorageid);
            map.put(REFID,merchantId);
            // products is sent as one string that the caller has already built, and its format is
            // not checked here.
            map.put(PRODUCTS,products);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API,connectListener,params).execute();
    }
}
