/*
 * Factory entry of a purchase whose alias and remark getters never return null; each writes ""
 * back into its field when empty. The three-argument constructor stores note as remark.
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.entity.base.PurchaseFactorysModel;

import java.util.UUID;

public class PurchaseFactorysEntity extends PurchaseFactorysModel {

    public PurchaseFactorysEntity() {
    }

    public PurchaseFactorysEntity(UUID factoryid,String alias,String note) {
        super.factoryid = factoryid;
        super.remark = note;
        super.alias =alias;
    }

    @Override
    public String getAlias() {
        if(TextUtils.isEmpty(alias)) alias = "";
        return alias;
    }

    @Override
    public String getRemark() {
        if(TextUtils.isEmpty(remark)) remark = "";
        return remark;
    }

}
