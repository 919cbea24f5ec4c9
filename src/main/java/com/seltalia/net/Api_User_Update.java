package com.seltalia.net;

import android.text.TextUtils;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.Date;
import java.util.UUID;

import org.json.JSONException;

/**
 * 修改 基本 信息
 * 昵称、地址、性别、专业、头像（地址） <br/>
 * 用户信息修改
 *
 */
public class Api_User_Update extends Api_Base {

    /**
     * Api标识符
     */
    private static final String UNIQUE = "user_update";
    /**
     * 用户id
     */
    private static final String ACCOUNTID = "accountid";
    /**
     * 角色id
     */
    private static final String ROLEID = "roleid";
    /**
     * 生日/成立日期
     */
    private static final String BIRTHDAY = "birthday";
    /**
     * 专业
     */
    public static final String SPECIALTY_CODE = "specialty_code";
    /**
     * 真名/商户名
     */
    private static final String TRUENAME = "truename";
    /**
     * 所在地址
     */
    private static final String ADDRESS = "address";
    /**
     * 性别
     */
    private static final String GENDER = "gender";
    /**
     * 商户规模
     */
    public static final String SCALE_CODE = "scale_code";
    /**
     * 签名
     */
    private static final String SIGNATURE = "signature";
    /**
     * 区域
     */
    private static final String AREA_CODE = "area_code";
    /**
     * 头像
     */
    private static final String AVATAR = "avatar";
    /**
     * 昵称
     */
    private static final String NICKNAME = "nickname";

    /**
     * 修改基本信息
     *
     * @param specialty_code  专业代码
     * @param birthday        生日/成立日期
     * @param accountid       用户id
     * @param truename        真名/商户名
     * @param address         所在地址
     * @param gender          性别
     * @param signature       signature
     * @param roleid          角色id
     * @param area_code       区域
     * @param scale_code      scale_code
     * @param avatar          头像
     * @param nickname        昵称
     * @param connectListener 请求监听
     */
    public Api_User_Update(Date birthday, Integer specialty_code, UUID accountid,
                           String truename, String address, Boolean gender,
                           String signature, UUID roleid, Integer area_code, Integer scale_code,
                           String avatar, String nickname, INetConnection.iConnectListener connectListener) {

        this(birthday, specialty_code, accountid, truename, address, gender,
                signature, roleid, area_code, scale_code, avatar,
                nickname, null, null, null, null, connectListener);
    }

    /**
     * 修改门店信息
     *
     * @param truename        真名/商户名
     * @param gender          性别
     * @param signature       signature
     * @param avatar          头像
     * @param nickname        昵称
     * @param number          门店编号
     * @param market_code     摊位号
     * @param floor_code      楼层
     * @param district_code   区域
     * @param connectListener 请求监听
     */
    public Api_User_Update(String truename, Boolean gender,
                           String signature, String avatar, String nickname, String number,
                           Integer market_code, Integer floor_code, Integer district_code, INetConnection.iConnectListener connectListener) {

        this(null,
                null,
                UserEntity.getEntity().accountid,
                truename,
                null,
                gender,
                signature,
                UserEntity.getEntity().roleid,
                null,
                null,
                avatar,
                nickname,
                number,
                market_code,
                floor_code,
                district_code,
                connectListener);
    }

    /**
     * 修改基本信息
     *
     * @param specialty_code  专业代码
     * @param birthday        生日/成立日期
     * @param accountid       用户id
     * @param truename        真名/商户名
     * @param address         所在地址
     * @param gender          性别
     * @param signature       signature
     * @param roleid          角色id
     * @param area_code       区域
     * @param scale_code      scale_code
     * @param avatar          头像
     * @param nickname        昵称
     * @param connectListener 请求监听
     */
    public Api_User_Update(Date birthday, Integer specialty_code, UUID accountid,
                           String truename, String address, Boolean gender,
                           String signature, UUID roleid, Integer area_code, Integer scale_code,
                           String avatar, String nickname, String number,
                           Integer market_code, Integer floor_code, Integer district_code, INetConnection.iConnectListener connectListener) {

        params.put("unique", UNIQUE);

        if (!TextUtils.isEmpty(number)) {
            putParams("store_number", number);
        }

        try {
            map.put(ACCOUNTID, accountid);
            map.put(ROLEID, roleid);

            if (birthday != null) {
                map.put(BIRTHDAY, birthday);
            }

            if (specialty_code != null) {
                map.put(SPECIALTY_CODE, specialty_code);
            }

            if (!TextUtils.isEmpty(truename)) {
                map.put(TRUENAME, truename);
            }

            if (!TextUtils.isEmpty(address)) {
                map.put(ADDRESS, address);
            }

            if (gender != null) {
                map.put(GENDER, gender);
            }

            if (!TextUtils.isEmpty(signature)) {
                map.put(SIGNATURE, signature);
            }

            if (area_code != null) {
                map.put(AREA_CODE, area_code);
            }

            if (market_code != null) {
                putParams("market_code", market_code);
            }

            if (floor_code != null) {
                putParams("floor_code", floor_code);
            }

            if (district_code != null) {
                putParams("district_code", district_code);
            }

            if (scale_code != null) {
                map.put(SCALE_CODE, scale_code);
            }

            if (!TextUtils.isEmpty(avatar)) {
                map.put(AVATAR, avatar);
            }

            if (!TextUtils.isEmpty(nickname)) {
                map.put(NICKNAME, nickname);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.put("param", map.toString());

        new BaseNetConnection(UserEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, connectListener, params).execute();
    }
}
