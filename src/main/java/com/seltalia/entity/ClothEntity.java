/*
 * Holds a cloth-shop record: UUID keys, contact text and two timestamps in public fields. Getters
 * cover only the ID and the four text fields, so refid, crtime and uptime are read through the
 * fields directly.
 */
package com.seltalia.entity;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * 布行
 */
public class ClothEntity extends BaseEntity {
    /** 布行ID */
    public UUID clothid;
    /** 所属主体 */
    public UUID refid;
    /** 名称 */
    public String alias;
    /** 电话 */
    public String phone;
    /** 地址 */
    public String address;
    /** 备注 */
    public String remark;
    public Date crtime;
    public Date uptime;

    public UUID getClothid() {
        return clothid;
    }

    public String getAlias() {
        return alias;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }
}
