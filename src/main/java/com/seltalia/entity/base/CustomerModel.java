/*
 * Holds a customer record: contact fields, three money figures and a creation time, each a public
 * field with a getter and setter. The field comment defines discount as an amount taken off each
 * piece, not a percentage. For example, a discount of 2 on a piece priced 30 leaves 28.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * 客户
 */
public class CustomerModel extends BaseEntity {

    /** 客户ID */
    public UUID customerid;

    /** 所属主体 */
    public UUID refid;

    /** 名称 */
    public String name;

    /** 电话 */
    public String phone;

    /** 地址 */
    public String address;

    /** 备注 */
    public String remark;

    /** 折扣（每件减价） */
    public Float discount;

    /** 余额 */
    public Float amount;

    /** 上次金额 */
    public Float last_amount;

    /**
     * Only a creation time is kept; this record has no update time.
     */
    public Date crtime;

    public UUID getCustomerid() {
        return customerid;
    }

    public void setCustomerid(UUID customerid) {
        this.customerid = customerid;
    }

    public UUID getRefid() {
        return refid;
    }

    public void setRefid(UUID refid) {
        this.refid = refid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the boxed value, which is null when no discount is set. Unboxing it then throws
     * NullPointerException.
     */
    public Float getDiscount() {
        return discount;
    }

    public void setDiscount(Float discount) {
        this.discount = discount;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    /**
     * last_amount sits next to the balance in amount; nothing here links or updates the two
     * together.
     */
    public Float getLast_amount() {
        return last_amount;
    }

    public void setLast_amount(Float last_amount) {
        this.last_amount = last_amount;
    }

    public Date getCrtime() {
        return crtime;
    }

    public void setCrtime(Date crtime) {
        this.crtime = crtime;
    }
}
