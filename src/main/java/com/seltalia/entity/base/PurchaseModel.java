/*
 * Carries one purchase record as public fields with plain accessors: ids of the store, boss
 * account and role, product and purchase, display text such as names, avatars, image and code,
 * money amounts, counts, flags and timestamps. No accessor validates, converts or defaults a
 * value, so every getter returns exactly what was last assigned, null included. Writing a public
 * field directly has the same effect as calling its setter.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * 数据库中Purchase表结构
 */
public class PurchaseModel extends BaseEntity
{
    public UUID storeid;
    public UUID boss_accountid;
    public UUID boss_roleid;
    public String boss_truename;
    public String boss_avatar;
    /**
     * product_no and purchase_no are boxed Integers and may be null, so unboxing them without a
     * check throws NullPointerException.
     */
    public Integer product_no;
    public UUID purchaseid;
    /**
     * value and code are returned unchanged by getValue and getCode, and nothing here ties them to
     * each other or to productid.
     */
    public String value;
    public String img;
    public String code;
    public UUID refid;
    public Integer reftype;
    public UUID operator;
    /**
     * other_fees, amount, paid and count are Float, so totals carry binary rounding: 0.1f is
     * stored as about 0.10000000149, and sums of such values can drift from the decimal result.
     */
    public Float other_fees;
    public UUID productid;
    /**
     * surplus is stored as text, so any arithmetic on it needs parsing first, and parsing fails on
     * a non-numeric or null value.
     */
    public String surplus;
    /**
     * draft and ishistory are three-state Booleans, so an if test on getDraft() or getIshistory()
     * throws NullPointerException when the value was never set.
     */
    public Boolean draft;
    /**
     * crtime and uptime are mutable Date objects whose getters return the stored reference, so
     * changing a returned Date changes this record.
     */
    public Date crtime;
    public Date uptime;
    public Integer state;
    public String alias;
    public Float amount;
    public Float paid;
    /**
     * count is a Float here, so fractional quantities are kept rather than truncated.
     */
    public Float count;
    public Boolean ishistory;
    /**
     * tagetid is a separate id from refid and purchaseid, and no accessor links or checks them
     * against each other.
     */
    public UUID tagetid;
    public Integer purchase_no;
    public String truename;
    public String avatar;

    /**
     * getBoss_avatar sits apart from its setter further down, but the pair still reads and writes
     * the same boss_avatar field.
     */
    public String getBoss_avatar() {
        return boss_avatar;
    }

    public UUID getStoreid() {
        return storeid;
    }

    public void setStoreid(UUID storeid) {
        this.storeid = storeid;
    }

    public UUID getBoss_accountid() {
        return boss_accountid;
    }

    public void setBoss_accountid(UUID boss_accountid) {
        this.boss_accountid = boss_accountid;
    }

    public UUID getBoss_roleid() {
        return boss_roleid;
    }

    public void setBoss_roleid(UUID boss_roleid) {
        this.boss_roleid = boss_roleid;
    }

    public void setBoss_avatar(String boss_avatar) {
        this.boss_avatar = boss_avatar;
    }

    public String getBoss_truename() {
        return boss_truename;
    }

    public void setBoss_truename(String boss_truename) {
        this.boss_truename = boss_truename;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public UUID getPurchaseid() {
        return purchaseid;
    }

    public void setPurchaseid(UUID purchaseid) {
        this.purchaseid = purchaseid;
    }

    public UUID getRefid() {
        return refid;
    }

    public void setRefid(UUID refid) {
        this.refid = refid;
    }

    public Integer getReftype() {
        return reftype;
    }

    public void setReftype(Integer reftype) {
        this.reftype = reftype;
    }

    public UUID getOperator() {
        return operator;
    }

    public void setOperator(UUID operator) {
        this.operator = operator;
    }

    public Float getOther_fees() {
        return other_fees;
    }

    public void setOther_fees(Float other_fees) {
        this.other_fees = other_fees;
    }

    public UUID getProductid() {
        return productid;
    }

    public void setProductid(UUID productid) {
        this.productid = productid;
    }

    public String getSurplus() {
        return surplus;
    }

    public void setSurplus(String surplus) {
        this.surplus = surplus;
    }

    public Boolean getDraft() {
        return draft;
    }

    public void setDraft(Boolean draft) {
        this.draft = draft;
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

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getProduct_no() {
        return product_no;
    }

    public void setProduct_no(Integer product_no) {
        this.product_no = product_no;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public Float getPaid() {
        return paid;
    }

    public void setPaid(Float paid) {
        this.paid = paid;
    }

    public Float getCount() {
        return count;
    }

    public void setCount(Float count) {
        this.count = count;
    }

    public Boolean getIshistory() {
        return ishistory;
    }

    public void setIshistory(Boolean ishistory) {
        this.ishistory = ishistory;
    }

    public UUID getTagetid() {
        return tagetid;
    }

    public void setTagetid(UUID tagetid) {
        this.tagetid = tagetid;
    }

    public Integer getPurchase_no() {
        return purchase_no;
    }

    public void setPurchase_no(Integer purchase_no) {
        this.purchase_no = purchase_no;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
