/*
 * Fetches one page of goods and services for a role: the constructor puts page number p, page size
 * ps and roleid into the inherited map, serializes it into params under "param" with action
 * "storage_list", and sends it right away, expecting a list of StorageEntity.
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

/**
 * 货品服务列表
 */
public class Api_Word_Storage_List extends Api_Base {

    /**
     * Api标识符
     */
    private static final String UNIQUE = "storage_list";
    /**
     * Log打印TAG
     */
    private static final String TAG = Api_Word_Storage_List.class.getSimpleName();
    /**
     * 角色ID
     */
    private static final String ROLEID = "roleid";
    /**
     * 第几页
     */
    private static final String P = "p";
    /**
     * 每面数目
     */
    private static final String PS = "ps";

    /**
     * 货品服务列表
     *
     * @param roleid          角色ID
     * @param p               第几页
     * @param ps              每面数目
     * @param connectListener 请求监听
     */
    public Api_Word_Storage_List(UUID roleid, int p, int ps, INetConnection.iConnectListener connectListener) {

        params.put("unique", UNIQUE);

        try {
            // p and ps are primitive ints, so both keys are always sent; for example p=2 and ps=10
            // ask for the second page of ten entries.
            map.put(P, p);
            map.put(PS, ps);
            map.put(ROLEID, roleid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param", map.toString());

        new BaseNetConnection(StorageEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,
                connectListener, params).execute();
    }
}
