/*
 * Sends an update for an existing customer. Address, phone, customer id, name, remark and discount
 * are packed into the param JSON, using the same keys as creation plus customerid, and the reply
 * is expected as one CustomerEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.CustomerEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.math.BigDecimal;
import java.util.UUID;

import org.json.JSONException;

/**
 * 更新客户信息
 */
public class Api_Customer_Update extends Api_Base{

    //act
    public static final String ACT = "customer_update";
    //联系地址
    public static final String ADDRESS = "address";
    //customerid
    public static final String CUSTOMERID = "customerid";
    //名称
    public static final String NAME = "name";
    //备注
    public static final String REMARK = "remark";
    //电话
    public static final String PHONE = "phone";
    //折扣
    public static final String DISCOUNT = "discount";

    /**
     * All six values are written on each call, and nothing here lets a caller send only the fields
     * that changed.
     */
    public Api_Customer_Update(String address, String phone, UUID customerId,
                               String name, String remark,
                               float discount,
                             INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            map.put(ADDRESS,address);
            map.put(PHONE,phone);
            map.put(CUSTOMERID,customerId);
            map.put(NAME,name);
            map.put(REMARK,remark);
            // discount is sent as the decimal its float prints as, with no range check here.
            map.put(DISCOUNT , new BigDecimal(Float.toString(discount)));

        } catch (JSONException e) {
            // A JSONException from any put is only printed. The request is still sent with the
            // keys that were added before the failure.
            e.printStackTrace();
        }

        params.put("param",map.toString());
        new BaseNetConnection(CustomerEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,connectListener,params).execute();
    }
}
