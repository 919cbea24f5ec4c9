/*
 * A SKU line with storage and list ids, selection and editing flags, and a stored amount. The
 * amount is not kept in step with count or price. It changes only when setAmount is called after
 * both are set.
 */
package com.seltalia.entity;

import com.seltalia.entity.base.SkuModel;

import java.util.UUID;

import utils.TextUtil;

public class SkuEntity extends SkuModel {
    public UUID storageid;
    public UUID list_skuid;
    public Integer sku_count;
    public UUID productid;

    public float amount;

    @Override
    public int getCount() {
        return count;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount() {
        // Example: a count of 3 at a price of 25.5 stores 76.5.
        this.amount = getCount() * getPrice();
    }

    public String getPriceStr() {
        return TextUtil.formatNumber(getPrice().floatValue(), "#0.#");
    }

    public boolean editing = false;
    public boolean select = false;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public UUID getStorageid() {
        return storageid;
    }

    public void setStorageid(UUID storageid) {
        this.storageid = storageid;
    }

    public UUID getList_skuid() {
        return list_skuid;
    }

    public void setList_skuid(UUID list_skuid) {
        this.list_skuid = list_skuid;
    }

    public Integer getSku_count() {
        // Falls back to count when sku_count is unset. With sku_count null and count 5 this
        // returns 5, whereas getSku_countOnly returns 0.
        return sku_count == null ? count : sku_count;
    }

    public Integer getSku_countOnly() {
        return sku_count == null ? 0 : sku_count;
    }

    public void setSku_count(Integer sku_count) {
        // Writes both fields, so getCount and getSku_count agree afterwards.
        this.sku_count = this.count = sku_count;
    }

    @Override
    public UUID getProductid() {
        return productid;
    }

    @Override
    public void setProductid(UUID productid) {
        this.productid = productid;
    }

    public String getColorSizeStr() {
        return color_value + " ；" + size_value;
    }
}
