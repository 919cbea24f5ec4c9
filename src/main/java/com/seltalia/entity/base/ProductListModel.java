/*
 * Holds one row of a style (product) list. It carries the IDs of the product, factory, storage and
 * shipment together with their display names, such as factory_name and three storage aliases.
 * Quantities and money are wrapper types, so count, mininum, price, amount and product_price may
 * each be null. Every field has a public getter and setter, and none of them validates.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * 款式（商品）列表
 */
public class ProductListModel extends BaseEntity {

    /** 产品ID */
    public UUID productid;

    /** 工厂ID */
    public UUID factoryid;

    /** 仓库ID */
    public UUID storageid;

    /** 出货单ID */
    public UUID shipmentid;

    /** 款号 */
    public String alias;

    /** 款式图片 */
    public String img;

    /** 头像 */
    public String avatar;

    /** 名称 */
    public String truename;

    /** 工厂名称 */
    public String factory_name;

    /** 仓库名称 */
    public String storage_alias;

    /** 入库仓库 */
    public String instorage_alias;

    /** 出库仓库 */
    public String outstorage_alias;

    /** 备注 */
    public String remark;

    /** 件数 */
    public Integer count;

    /** 类型 */
    public Integer type;

    /** 最少件数 */
    public Integer mininum;

    /** 单价 */
    public Float price;

    /** 金额 */
    public Float amount;

    /** 产品价格 */
    public Float product_price;

    /**
     * Creation and update times as mutable Date objects; the accessors share them with callers
     * without copying.
     */
    public Date crtime;

    public Date uptime;

    public UUID getProductid() {
        return productid;
    }

    public void setProductid(UUID productid) {
        this.productid = productid;
    }

    public UUID getFactoryid() {
        return factoryid;
    }

    public void setFactoryid(UUID factoryid) {
        this.factoryid = factoryid;
    }

    public UUID getStorageid() {
        return storageid;
    }

    public void setStorageid(UUID storageid) {
        this.storageid = storageid;
    }

    public UUID getShipmentid() {
        return shipmentid;
    }

    public void setShipmentid(UUID shipmentid) {
        this.shipmentid = shipmentid;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getFactory_name() {
        return factory_name;
    }

    public void setFactory_name(String factory_name) {
        this.factory_name = factory_name;
    }

    public String getStorage_alias() {
        return storage_alias;
    }

    public void setStorage_alias(String storage_alias) {
        this.storage_alias = storage_alias;
    }

    /**
     * instorage_alias and outstorage_alias name the inbound and outbound storage. They sit beside
     * storage_alias, which names the row's own storage.
     */
    public String getInstorage_alias() {
        return instorage_alias;
    }

    public void setInstorage_alias(String instorage_alias) {
        this.instorage_alias = instorage_alias;
    }

    public String getOutstorage_alias() {
        return outstorage_alias;
    }

    public void setOutstorage_alias(String outstorage_alias) {
        this.outstorage_alias = outstorage_alias;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Boxed count. Unboxing a null count throws NullPointerException.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * The field and its accessors share this spelling, so renaming the field also changes the
     * public getMininum and setMininum.
     */
    public Integer getMininum() {
        return mininum;
    }

    public void setMininum(Integer mininum) {
        this.mininum = mininum;
    }

    /**
     * Nothing here derives amount from count and price. With count 10 and price 12.5, the row
     * holds 125 only if the source set it that way.
     */
    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    /**
     * product_price is held apart from price, so the listed product price and the unit price on
     * this row may differ.
     */
    public Float getProduct_price() {
        return product_price;
    }

    public void setProduct_price(Float product_price) {
        this.product_price = product_price;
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
