/*
 * Holds option lists for scale and specialty, both typed as ProvinceEntity, and goods as
 * color-and-size groups. Each list is a public field with a plain getter and setter that return
 * and store the same reference.
 */
package com.seltalia.entity;

import com.seltalia.entity.base.OptionModel;

import java.util.List;

public class OptionEntity extends OptionModel {

    public List<ProvinceEntity> scale;
    public List<ProvinceEntity> specialty;
    public List<ColorAndSizeEntity> goods;

    public List<ProvinceEntity> getScale() {
        return scale;
    }

    public void setScale(List<ProvinceEntity> scale) {
        this.scale = scale;
    }

    public List<ProvinceEntity> getSpecialty() {
        return specialty;
    }

    public void setSpecialty(List<ProvinceEntity> specialty) {
        this.specialty = specialty;
    }

    public List<ColorAndSizeEntity> getGoods() {
        return goods;
    }

    public void setGoods(List<ColorAndSizeEntity> goods) {
        this.goods = goods;
    }
}
