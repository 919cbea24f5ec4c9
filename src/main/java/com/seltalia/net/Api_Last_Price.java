/*
 * Looks up the price last used when selling a product to a customer. Product id and customer id go
 * into the param JSON of a "sell_last_price" request.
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
 * 查询客户上次销售的价格
 */
public class Api_Last_Price extends Api_Base{

    //act
    public static final String ACT = "sell_last_price";
    //商品id
    public static final String PRODUCTID = "productid";
    //客户id
    public static final String CUSTOMERID = "customerid";

    public Api_Last_Price(UUID productid,UUID customerid,
                        INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            map.put(PRODUCTID,productid);
            map.put(CUSTOMERID,customerid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        // With no entity class and EntityType.None, no result type is named for the reply, so
        // BaseNetConnection decides what the listener receives.
        new BaseNetConnection(null, ConnectSetting.EntityType.None, Constant.URL_API,connectListener,params).execute();
    }
}
