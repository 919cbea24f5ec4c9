/*
 * Keeps the signed-in user as a lazily loaded, SQLite-backed singleton, along with role and
 * permission checks. ShipmentEntity and TailorEntity use these checks to choose which avatar and
 * name to show. updateEntity replaces or fills the cached instance and writes it back, while
 * setEntity only swaps the cached instance without saving. Role checks compare reftype and
 * account_reftype with fixed codes, and permission checks look up codes in the auth string.
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.config.Config;
import com.seltalia.entity.base.UserModel;

import utils.DateUtil;
import utils.EntityUtil;

/**
 * 用户实体类
 */
public class UserEntity extends UserModel {
    /**
     * 单例
     */
    private volatile static UserEntity entity;

    /**
     * 清除缓存的实例
     */
    public static void clearEntity() {
        entity = null;
    }

    /**
     * 得到单一实例，没有时从数据库读取
     */
    public static synchronized UserEntity getEntity() {
        // Reads the field once into a local, so the null check and the return use the same
        // reference.
        UserEntity e = entity;
        if (e == null) {
            e = new UserEntity();
            // Whatever selectSingle leaves in the new instance is cached, so later calls skip the
            // database until clearEntity or setEntity runs.
            e.getSqliteMapping().selectSingle();
            entity = e;
        }
        return e;
    }

    public String getOnline_timeStr() {
        return DateUtil.dateToString(online_time);
    }


    /**
     * 直接设置成单例
     */
    public static void setEntity(UserEntity entity) {
        UserEntity.entity = entity;
    }

    /**
     * 用 json 创建或填充单例并保存到数据库
     */
    public static synchronized boolean updateEntity(String jsonData) {
        try {
            if (entity == null) {
                entity = EntityUtil.createEntity(jsonData, UserEntity.class);
            } else {
                entity.fill(jsonData);
            }
            return entity.getSqliteMapping().insertSingle();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static synchronized boolean updateEntity(UserEntity info) {
        try {
            // A null info is assigned before the save throws, so the method returns false and the
            // next getEntity reloads from the database.
            entity = info;
            return entity.getSqliteMapping().insertSingle();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public String getUserGender() {
        return gender ? "男" : "女";
    }

    public String getMyTruename() {
        return "我是" + truename;
    }

    public boolean isBoss() {
        // Requires account_reftype 0, so a reftype of 1 with any other account_reftype counts as
        // isSon, not isBoss.
        return reftype == 1 && account_reftype == 0;
    }

    public boolean isSon() {
        return account_reftype != 0;
    }

    public boolean isFactory() {
        return reftype == 2;
    }

    public boolean isSmallFactory() {
        return reftype == 3;
    }


    @Override
    public String getNickname() {
        if (TextUtils.isEmpty(nickname)) {
            nickname = "";
        }
        return super.getNickname();
    }

    /**
     * 获取到档口的名字
     */
    public String getStallName() {
        // A null or empty nickname shows the placeholder prompt instead.
        return !TextUtils.isEmpty(getNickname()) ? getNickname() : "请输入档口名";
    }

    public boolean isFactoryOrSmall() {
        return isSmallFactory() || isFactory();
    }

    public boolean isBuyerOrBoss() {
        return isBuyer() || isBoss();
    }


    /**
     * 是否是裁床
     */
    public boolean isCutBed() {
        return reftype == 4;
    }

    /**
     * 是否是买家
     */
    public boolean isBuyer() {
        return reftype == 5;
    }

    public boolean isMan() {
        return getGender();
    }

    public boolean isWoman() {
        return !getGender();
    }

    public boolean hasSell() {
        return hasAuth("100");
    }

    public boolean hasFactory() {
        return hasAuth("200");
    }

    public boolean hasBuyer() {
        return hasAuth("300");
    }

    // auth 是以 | 分隔的权限码列表
    public boolean hasAuth(String auth_) {
        if (!TextUtils.isEmpty(auth)) {
            // The bracket form splits on a literal "|". A bare "|" is an empty regex alternation
            // and would split between every character.
            String[] auths = auth.split("[|]");
            for (String code : auths) {
                // Codes must match exactly. With auth "100|300", hasSell and hasBuyer are true,
                // hasFactory is false, and "1000" would not match "100".
                if (code.equals(auth_)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getAvatarUrl() {
        return !TextUtils.isEmpty(avatar) ? avatar.startsWith("http") ? avatar : "http://cdn.example/" + avatar : "";
    }

    public String getScaleValue() {
        return Config.getOptionStr(getScale_code());
    }

    public String getSpecialtyValue() {
        return Config.getOptionStr(getSpecialty_code());
    }

    public String getMarketStr() {
        // A null code gives "" without calling Config. Floor and district codes use the same
        // getMarketStr lookup, each converting its code to a string first.
        return getMarket_code() == null ? "" : Config.getMarketStr(getMarket_code() + "");
    }

    public String getFloorStr() {
        return getFloor_code() == null ? "" : Config.getMarketStr(getFloor_code() + "");
    }

    public String getDistrictStr() {
        return getDistrict_code() == null ? "" : Config.getMarketStr(getDistrict_code() + "");
    }


}
