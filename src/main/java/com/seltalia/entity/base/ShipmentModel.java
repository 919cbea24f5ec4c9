/*
 * Carries one shipment record as public fields with accessors: store, boss, storage, operator and
 * reference ids, display names and avatars, counts, money and two state values. Two getters
 * normalise nulls and store the result: getOther_fees turns null into 0, and getAlias turns null
 * into an empty string. After either call, the matching public field no longer holds null. All
 * other getters return the stored value unchanged.
 */
package com.seltalia.entity.base;

import android.text.TextUtils;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * 数据库中Shipment表结构
 */
public class ShipmentModel extends BaseEntity
{
    public UUID store_accountid;
    public UUID boss_accountid;
    /**
     * The crtime and uptime getters return the stored Date reference, so mutating a returned Date
     * changes this record.
     */
    public Date crtime;
    public String avatar;
    /**
     * other_fees and amount are Float, so sums of them pick up binary rounding; 0.1f, for example,
     * is held as about 0.10000000149.
     */
    public Float other_fees;
    public Date uptime;
    public Integer state;
    /**
     * receiveid is an Integer rather than a UUID like the other id fields, and it may be null.
     */
    public Integer receiveid;

    public UUID shipmentid;
    public UUID refid;
    public Integer reftype;
    public UUID storageid;
    public String img;
    public String alias;
    public String storage_alias;
    public Integer count;
    public Float amount;
    public UUID operator;

    public UUID storeid;
    public Boolean ishistory;
    public UUID tagetid;
    public Integer shipment_no;
    public String truename;

    public String boss_avatar;

    /**
     * factory_type is a boxed Integer returned as stored, so it may be null.
     */
    public Integer factory_type;
    public String factory_truename;
    public String factory_avatar;
    public String boss_truename;
    public String store_avatar;

    /**
     * shipment_state is kept apart from state: the two setters are independent, and nothing keeps
     * the values in step.
     */
    public Integer shipment_state;

    public String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * getStorage_alias and setStorage_alias are separated by other accessors, but both use the
     * storage_alias field.
     */
    public String getStorage_alias() {
        return storage_alias;
    }

    public UUID getBoss_accountid() {
        return boss_accountid;
    }

    public void setBoss_accountid(UUID boss_accountid) {
        this.boss_accountid = boss_accountid;
    }

    public String getBoss_avatar() {
        return boss_avatar;
    }

    public void setBoss_avatar(String boss_avatar) {
        this.boss_avatar = boss_avatar;
    }

    public void setStorage_alias(String storage_alias) {
        this.storage_alias = storage_alias;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public UUID getShipmentid() {
        return shipmentid;
    }

    public void setShipmentid(UUID shipmentid) {
        this.shipmentid = shipmentid;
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

    public UUID getStorageid() {
        return storageid;
    }

    public void setStorageid(UUID storageid) {
        this.storageid = storageid;
    }

    public Integer getShipment_state() {
        return shipment_state;
    }

    public void setShipment_state(Integer shipment_state) {
        this.shipment_state = shipment_state;
    }

    public Float getOther_fees() {
        // A null fee is replaced by 0f and written back to the field, so the first call changes
        // the record: a shipment loaded without fees reports 0.0, and the field itself then holds
        // 0f.
        if(other_fees == null)
        {
            other_fees = 0f;
        }
        return other_fees;
    }

    public void setOther_fees(Float other_fees) {
        this.other_fees = other_fees;
    }

    public UUID getOperator() {
        return operator;
    }

    public void setOperator(UUID operator) {
        this.operator = operator;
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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * getAlias depends on android.text.TextUtils, so calling it outside an Android runtime needs
     * that class available, for example through a test setup that provides it.
     */
    public String getAlias() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so null becomes an
        // empty string stored in the field. Any non-empty alias, including one made only of
        // spaces, is returned unchanged.
        if (TextUtils.isEmpty(alias)) {
            alias = "";
        }
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Integer getCount() {
        // count and amount are returned as stored, so unlike getOther_fees they may be null, and
        // unboxing them then throws NullPointerException.
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public String getStore_avatar() {
        return store_avatar;
    }

    public void setStore_avatar(String store_avatar) {
        this.store_avatar = store_avatar;
    }

    public String getBoss_truename() {
        return boss_truename;
    }

    public void setBoss_truename(String boss_truename) {
        this.boss_truename = boss_truename;
    }

    public UUID getStoreid() {
        return storeid;
    }

    public void setStoreid(UUID storeid) {
        this.storeid = storeid;
    }

    public Boolean getIshistory() {
        return ishistory;
    }

    public void setIshistory(Boolean ishistory) {
        this.ishistory = ishistory;
    }

    public UUID getStore_accountid() {
        return store_accountid;
    }

    public void setStore_accountid(UUID store_accountid) {
        this.store_accountid = store_accountid;
    }

    public UUID getTagetid() {
        return tagetid;
    }

    public void setTagetid(UUID tagetid) {
        this.tagetid = tagetid;
    }

    public Integer getShipment_no() {
        return shipment_no;
    }

    public void setShipment_no(Integer shipment_no) {
        this.shipment_no = shipment_no;
    }

    public Integer getReceiveid() {
        return receiveid;
    }

    public void setReceiveid(Integer receiveid) {
        this.receiveid = receiveid;
    }

    public String getFactory_avatar() {
        return factory_avatar;
    }

    public void setFactory_avatar(String factory_avatar) {
        this.factory_avatar = factory_avatar;
    }

    public String getFactory_truename() {
        return factory_truename;
    }

    public void setFactory_truename(String factory_truename) {
        this.factory_truename = factory_truename;
    }

    public Integer getFactory_type() {
        return factory_type;
    }

    public void setFactory_type(Integer factory_type) {
        this.factory_type = factory_type;
    }
}
