/*
 * Requests one page of inventory records for the current user's role, filtered by product,
 * storage, type, start and end time, and alias. The reply is expected as a list of ProductEntity.
 */
package com.seltalia.net;

import android.text.TextUtils;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ProductEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 库存记录列表
 */
public class Api_Inventory_List extends Api_Base {

    //act
    public static final String ACT = "inventory_list";
    //页码
    public static final String P = "p";
    //页数
    public static final String PS = "ps";
    //角色ID
    public static final String ROLEID = "roleid";
    //商品ID
    public static final String PRODUCTID = "productid";
    //结束时间
    public static final String ETIME = "eTime";
    //开始时间
    public static final String STIME = "sTime";
    //仓库id
    public static final String STORAGEID = "storageid";
    //类型
    public static final String TYPE = "type";

    /**
     * Unlike the other keys, ALIAS is private, so outside code cannot refer to it.
     */
    private static final String ALIAS = "alias";

    public Api_Inventory_List(int p, int ps, UUID productId, UUID storageId, String type,
                              String sTime, String eTime, String alias, INetConnection.iConnectListener connectListener) {
        params.put("unique", ACT);

        try {
            map.put(P, p);
            map.put(PS, ps);
            map.put(PRODUCTID, productId);
            //结束日期补到当天最后一秒
            if(!TextUtils.isEmpty(eTime)) {
                // For eTime "D" this sends "D 23:59:59". TextUtils.isEmpty treats null and ""
                // alike, so either one leaves the eTime key out entirely.
                map.put(ETIME, eTime + " 23:59:59");
            }
            // The role comes from the current UserEntity rather than from a constructor argument.
            map.put(ROLEID, UserEntity.getEntity().roleid);
            map.put(TYPE, type);
            // Unlike eTime, sTime gets no time suffix and is put even when it is empty.
            map.put(STIME, sTime);
            map.put(ALIAS, alias);
            map.put(STORAGEID, storageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param", map.toString());
        new BaseNetConnection(ProductEntity.class, ConnectSetting.EntityType.List,
                Constant.URL_API, connectListener, params).execute();
    }
}
