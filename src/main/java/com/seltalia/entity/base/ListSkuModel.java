/*
 * Carries one SKU row as public fields with a plain getter and setter for each. None of the
 * accessors converts or defaults anything, so calling an accessor and touching the field directly
 * have the same effect. Every field is a boxed type, so any column can come back null.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.UUID;

/**
 * 数据库中SKU表结构
 */
public class ListSkuModel extends BaseEntity
{
    public UUID id;
    public UUID list_productid;
    public Integer reftype;
    public UUID productid;
    public UUID skuid;
    /**
     * getCount and getState return the raw Integer, so assigning either to an int when the row
     * left it unset throws NullPointerException.
     */
    public Integer count;
    public Integer state;
    public UUID refid;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UUID getList_productid() {
        return list_productid;
    }

    public void setList_productid(UUID list_productid) {
        this.list_productid = list_productid;
    }

    public Integer getReftype() {
        return reftype;
    }

    public void setReftype(Integer reftype) {
        this.reftype = reftype;
    }

    public UUID getProductid() {
        return productid;
    }

    public void setProductid(UUID productid) {
        this.productid = productid;
    }

    public UUID getSkuid() {
        return skuid;
    }

    public void setSkuid(UUID skuid) {
        this.skuid = skuid;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public UUID getRefid() {
        return refid;
    }

    public void setRefid(UUID refid) {
        this.refid = refid;
    }
}
