package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 搜索会员列表
 *
 */
public class Api_User_Search extends Api_Base {

    /**
     * Api标识符
     */
    public static final String ACT = "user_search";
    /**
     * 专业代码
     */
    public static final String SPECIALTY_CODE = "specialty_code";
    /**
     * 第几页
     */
    public static final String P = "p";
    /**
     * 每页数目
     */
    public static final String PS = "ps";
    /**
     * 商户规模
     */
    public static final String SCALE_CODE = "scale_code";
    /**
     * 地区
     */
    public static final String AREAS = "areas";
    /**
     * 用户身份类型
     */
    public static final String REFTYPE = "reftype";
    /**
     * 关键字
     */
    public static final String KEY = "key";

    /**
     * 按关键字分页搜索
     *
     * @param p               第几页
     * @param ps              每页数目
     * @param key             搜索关键字
     * @param connectListener 请求监听
     */
    public Api_User_Search(Integer p, Integer ps, String key, INetConnection.iConnectListener connectListener) {

        this(null, p, ps, null, null, "", key, connectListener);
    }

    /**
     * 按关键字搜索第一页
     *
     * @param key             搜索关键字
     * @param connectListener 请求监听
     */
    public Api_User_Search(String key, INetConnection.iConnectListener connectListener) {

        this(1, 10, key, connectListener);
    }

    /**
     * 搜索会员列表
     *
     * @param specialty_code  专业代码
     * @param p               第几页
     * @param ps              每页数目
     * @param scale_code      商户规模
     * @param areas           地区
     * @param reftype         身份类型
     * @param key             搜索关键字
     * @param connectListener 请求监听
     */
    public Api_User_Search(Integer specialty_code, Integer p, Integer ps,
                           Integer scale_code, Integer areas, String reftype, String key,
                           INetConnection.iConnectListener connectListener) {

        params.put("unique", ACT);
        try {
            map.put(SPECIALTY_CODE, specialty_code);
            map.put(P, p);
            map.put(PS, ps);
            map.put(SCALE_CODE, scale_code);
            map.put(AREAS, areas);
            map.put(REFTYPE, reftype);
            map.put(KEY, key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param", map.toString());

        new BaseNetConnection(UserEntity.class, ConnectSetting.EntityType.List, Constant.URL_API,
                connectListener, params).execute();
    }
}
