/*
 * Adds display text to the customer model: a labeled release date, and the discount only when it
 * is positive, otherwise empty.
 */
package com.seltalia.entity;

import com.seltalia.entity.base.CustomerModel;

public class CustomerEntity extends CustomerModel {
    public String getReleaseTime() {
        return "发布日期" + crtime;
    }

    public String getDiscountStr() {
        return discount.floatValue() > 0 ? "" + discount : "";
    }
}
