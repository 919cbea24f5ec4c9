/*
 * Represents one color option with its code, display value, selection flag and the SKU entries for
 * its sizes. Both count methods recompute a total over the SKU list and store it in count. The
 * field therefore holds whichever sum was asked for last, or a value given to setCount.
 */
package com.seltalia.entity;

import com.seltalia.entity.base.OptionModel;

import java.util.List;

public class ColorEnity extends OptionModel {

    public boolean isSelect = false;
    public Integer color_code;
    public String color_value;
    public List<SkuEntity> sizeList;
    public int count;

    public Integer getColor_code() {
        // A missing code reads as 0.
        return color_code == null ? 0 : color_code;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setColor_code(Integer color_code) {
        this.color_code = color_code;
    }

    public String getColor_value() {
        return color_value;
    }

    public void setColor_value(String color_value) {
        this.color_value = color_value;
    }

    public List<SkuEntity> getSkuList() {
        return sizeList;
    }

    public void setSkuList(List<SkuEntity> skuList) {
        this.sizeList = skuList;
    }

    public int getCount() {
        // Resetting first keeps repeated calls from adding onto an earlier total.
        count = 0;
        for (SkuEntity skuEntity : getSkuList()) {
            count += skuEntity.getCount();
        }
        return count;
    }

    public int getSkuCount() {
        count = 0;
        for (SkuEntity skuEntity : getSkuList()) {
            count += skuEntity.getSku_count();
        }
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
