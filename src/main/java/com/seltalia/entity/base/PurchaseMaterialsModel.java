/*
 * Holds one fabric line of a purchase: fabric ID, name, image, quantity with its unit, total
 * amount and the part already paid. All are public fields with a getter and setter.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.UUID;

/**
 * 采购面料
 */
public class PurchaseMaterialsModel extends BaseEntity {

    /** 面料ID */
    public UUID clothid;

    /** 面料名称 */
    public String alias;

    /** 图片 */
    public String img;

    /** 数量 */
    public Integer count;

    /** 单位，0 条，1 包 */
    public Integer unit;

    /** 金额 */
    public Float amount;

    /** 已付 */
    public Float paid;

    public UUID getClothid() {
        return clothid;
    }

    public void setClothid(UUID clothid) {
        this.clothid = clothid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    /**
     * 0 means strips and 1 means packs. Other values, and null, are not rejected.
     */
    public Integer getUnit() {
        return unit;
    }

    public void setUnit(Integer unit) {
        this.unit = unit;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    /**
     * paid is stored apart from amount. Nothing here works out a remaining balance or keeps paid
     * at or below amount.
     */
    public Float getPaid() {
        return paid;
    }

    public void setPaid(Float paid) {
        this.paid = paid;
    }
}
