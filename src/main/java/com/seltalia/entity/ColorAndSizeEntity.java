/*
 * Groups color and size option lists with a delete-visibility flag, on top of the base option
 * model. getEntity parses JSON into this type through EntityUtil. The flag is a boxed Boolean, so
 * it holds null until something sets it.
 */
package com.seltalia.entity;

import com.seltalia.entity.base.OptionModel;

import java.util.List;

import utils.EntityUtil;

public class ColorAndSizeEntity extends OptionModel {
    public List<OptionModel> colors;
    public List<OptionModel> sizes;
    public Boolean isShowDelete;

    public List<OptionModel> getColors() {
        return colors;
    }

    public void setColors(List<OptionModel> colors) {
        this.colors = colors;
    }

    public List<OptionModel> getSizes() {
        return sizes;
    }

    public void setSizes(List<OptionModel> sizes) {
        this.sizes = sizes;
    }

    public Boolean getShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(Boolean showDelete) {
        this.isShowDelete = showDelete;
    }

    public static ColorAndSizeEntity getEntity(String jsonData) {
        return EntityUtil.createEntity(jsonData, ColorAndSizeEntity.class);
    }
}
