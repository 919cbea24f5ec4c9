/*
 * Requests an OSS token and sends the request as soon as it is constructed. The reply is handled
 * as a single OssTokenEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.OssTokenEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

/**
 * OSS Token申请
 */
public class Api_System_OssToken extends Api_Base {
    public final static String ACT      = "system_ossToken";

    public Api_System_OssToken(INetConnection.iConnectListener connectListener) {
        this.params.put("unique", ACT);
        // Nothing is put into map in this class, so "param" carries map as Api_Base leaves it.
        this.params.put("param", map.toString());

        new BaseNetConnection(OssTokenEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API,
                              connectListener, this.params).execute();
    }
}
