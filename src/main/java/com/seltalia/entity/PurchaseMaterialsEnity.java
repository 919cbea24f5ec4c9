/*
 * Material line of a purchase with image, amount, payment and unit helpers for display. unit
 * decides between isSelectBag (1) and isSelectBranch (0), and a null unit is treated as 0.
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.entity.base.PurchaseMaterialsModel;

/**
 * 采购详情面料列表实体
 */
public class PurchaseMaterialsEnity extends PurchaseMaterialsModel {
    public boolean shouldVisible = true;

    @Override
    public String getImg() {
        // Starts as "", so a null or empty img yields ""; a relative path gets the fixed storage
        // base URL prefixed.
        String img1="";
        if(!TextUtils.isEmpty(img)) {
            if (img.startsWith("http"))
                img1 = img;
            else {
                img1 = "http://shuoyu.oss-cn-shenzhen.aliyuncs.com/" + img;
            }
        }
        return img1;
    }

    @Override
    public Float getAmount() {
        // Returns 0 without storing it, unlike getPaid, which writes 0 back.
        return amount == null ? Float.valueOf(0.0f) : amount;
    }

    public String getAmountStr() {
        // A null amount gives "" rather than 0.
        return amount == null ? "" : amount + "";
    }

    @Override
    public Float getPaid() {
        if(paid==null) paid = 0.0f;
        return paid;
    }

    public String getPaidStr() {
        return paid == null ? "" : paid + "";
    }

    @Override
    public Integer getCount() {
        if (count == null) count = 0;
        return count;
    }

    @Override
    public String getAlias() { //面料名称
        if(alias==null) alias="";
        return alias;
    }

    public boolean getShouldVisible() {
        return shouldVisible;
    }

    public void setshouldVisible(boolean shouldVisible) {
        this.shouldVisible = shouldVisible;
    }

    public boolean isSelectBag() {
        // A null unit is stored as 0, so a fresh entry reads as branch, not bag.
        if (unit == null) unit = 0;
        return unit==1;
    }

    public boolean isSelectBranch(){
        if(unit==null) unit=0;
        return unit==0;
    }

    public String getUnpay(){
        // If either value is missing the result is a fixed zero text; otherwise the float
        // difference is printed, e.g. 100.0 and 30.5 give 69.5.
        if(amount==null||paid==null)
            return "未付：0.00元";
        else {
            return "未付：" + (amount - paid) + "元";
        }
    }
}
