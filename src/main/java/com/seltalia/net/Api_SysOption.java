/*
 * Fetches system options of a given type on construction, and the reply is handled as a list of
 * ProvinceEntity. The no-argument form delegates with type 1. Only "type" goes into "param".
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ProvinceEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 获取系统参数
 */
public class Api_SysOption extends Api_Base {
    public final static String ACT = "system_option";

    public Api_SysOption(INetConnection.iConnectListener connectListener) {
        // The default form passes type 1, so callers that give no type receive the type-1 options.
        this(1, connectListener);
    }

    /**
     *
     * @param type 类型 1 为省市县
     */
    public Api_SysOption(int type, INetConnection.iConnectListener connectListener) {
        this.params.put("unique", ACT);

        try {
            this.map.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.params.put("param", this.map.toString());
        new BaseNetConnection(ProvinceEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,
                              connectListener, this.params).execute();
    }
}
