/*
 * Builds and sends a request that creates a customer. The action name goes into params under
 * "unique", and address, phone, name, remark, owner id and discount go into map. The JSON text of
 * map then goes into params under "param", and a BaseNetConnection is started with CustomerEntity
 * as the expected single result.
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
 * 新增客户
 */
public class Api_Customer_Add extends Api_Base{

    //act
    public static final String ACT = "customer_add";
    //联系地址
    public static final String ADDRESS = "address";
    //电话
    public static final String PHONE = "phone";
    //备注
    public static final String REMARK = "remark";
    //名称
    public static final String NAME = "name";
    //商户id
    public static final String REFID = "refid";
    //折扣
    public static final String DISCOUNT = "discount";

    public Api_Customer_Add(String address, String phone, String name,
                            String remark, float discount , UUID refid,
                            INetConnection.iConnectListener connectListener){
        params.put("unique",ACT);

        try {
            map.put(ADDRESS,address);
            map.put(PHONE,phone);
            map.put(NAME,name);
            map.put(REMARK,remark);
            map.put(REFID,refid);
            // Going through Float.toString keeps the short decimal the float prints as, so 0.9f
            // becomes BigDecimal 0.9. new BigDecimal(0.9f) would instead carry the float's binary
            // error as 0.89999997615814208984375.
            map.put(DISCOUNT , new BigDecimal(Float.toString(discount)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param",map.toString());
        new BaseNetConnection(CustomerEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,connectListener,params).execute();
    }
}
