/*
 * Holds one ledger entry: owner, store, amount, three kind codes, display names, images and two
 * timestamps. Each is a public field with a getter and setter pair. Every field is a wrapper or
 * reference type, so any of them may be null when the source leaves it out. An entry is classified
 * by three separate integer codes: type, order_type and bill_type.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * 流水
 */
public class BillModel extends BaseEntity {

    /**
     * Key of this entry. Nothing here generates it or checks that it is set.
     */
    public UUID billid;

    /** 所属主体 */
    public UUID refid;

    /** 店铺ID */
    public UUID storeid;

    /** 金额 */
    public Float amount;

    /** 流水类型 */
    public Integer type;

    /** 单据类型，5 收款，6 转账 */
    public Integer order_type;

    /** 账单类型 */
    public Integer bill_type;

    /** 名称 */
    public String name;

    /** 老板名称 */
    public String boss_name;

    /** 头像 */
    public String avatar;

    /** 老板头像 */
    public String boss_avatar;

    public String alias;

    /** 图片 */
    public String img;

    /** 备注 */
    public String remark;

    /**
     * Held as Date. Neither accessor copies the object, so changing a returned Date changes this
     * entry.
     */
    public Date crtime;

    public Date uptime;

    public UUID getBillid() {
        return billid;
    }

    public void setBillid(UUID billid) {
        this.billid = billid;
    }

    public UUID getRefid() {
        return refid;
    }

    public void setRefid(UUID refid) {
        this.refid = refid;
    }

    public UUID getStoreid() {
        return storeid;
    }

    public void setStoreid(UUID storeid) {
        this.storeid = storeid;
    }

    /**
     * Returns the boxed Float as stored. Unboxing it in arithmetic throws NullPointerException
     * when the amount is absent.
     */
    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * order_type names only two codes, 5 for collection and 6 for transfer. Other values pass
     * through without a check.
     */
    public Integer getOrder_type() {
        return order_type;
    }

    public void setOrder_type(Integer order_type) {
        this.order_type = order_type;
    }

    public Integer getBill_type() {
        return bill_type;
    }

    public void setBill_type(Integer bill_type) {
        this.bill_type = bill_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBoss_name() {
        return boss_name;
    }

    public void setBoss_name(String boss_name) {
        this.boss_name = boss_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBoss_avatar() {
        return boss_avatar;
    }

    public void setBoss_avatar(String boss_avatar) {
        this.boss_avatar = boss_avatar;
    }

    /**
     * alias is a further display string next to name and boss_name; nothing here picks between
     * them.
     */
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getCrtime() {
        return crtime;
    }

    public void setCrtime(Date crtime) {
        this.crtime = crtime;
    }

    public Date getUptime() {
        return uptime;
    }

    public void setUptime(Date uptime) {
        this.uptime = uptime;
    }
}
