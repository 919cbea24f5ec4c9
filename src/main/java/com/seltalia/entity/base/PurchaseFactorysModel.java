/*
 * Holds a factory that supplies a purchase order: its ID, display alias and remark, each a public
 * field with a getter and setter. Nothing here points back to the order.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.UUID;

/**
 * 采购单的供货工厂
 */
public class PurchaseFactorysModel extends BaseEntity {

    /** 工厂ID */
    public UUID factoryid;

    /** 名称 */
    public String alias;

    /** 备注 */
    public String remark;

    public UUID getFactoryid() {
        return factoryid;
    }

    public void setFactoryid(UUID factoryid) {
        this.factoryid = factoryid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
