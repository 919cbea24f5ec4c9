/*
 * Lighter product record that shares ProductListModel with ProductEntity and repeats many of its
 * display getters. It holds ListSkuEntity rows in sku and has no tailor or shipment tracking. The
 * getters for alias, count, price and amount write their default back into the field they read.
 * The image getters prefix a fixed storage base URL onto relative paths. skuMap is a per-instance
 * map exposed through getSkuMap.
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.entity.base.ProductListModel;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import utils.EntityUtil;

public class ProductListEntity extends ProductListModel {
    public List<ColorEnity> colorList;
    public String label;
    public boolean shouldVisible;

    /**
     * Rows typed as ListSkuEntity, unlike the SkuEntity values in skuMap.
     */
    public List<ListSkuEntity> sku;

    public ProductListEntity(){
        super();
        shouldVisible = true;
    }

    public boolean isShouldVisible() {
        return shouldVisible;
    }

    public void setShouldVisible(boolean shouldVisible) {
        this.shouldVisible = shouldVisible;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public final HashMap<UUID, SkuEntity> skuMap = new HashMap<>();

    public HashMap<UUID, SkuEntity> getSkuMap() {
        return skuMap;
    }

    public String getFactoryName(){
        if(TextUtils.isEmpty(factory_name)) factory_name ="";
        return factory_name+"工厂";
    }

    public String getStyleAlias(){
        if(TextUtils.isEmpty(alias)) alias = "";
        return "款号:"+alias;
    }

    @Override
    public String getAlias() {
        if(TextUtils.isEmpty(alias)) alias = "";
        return alias;
    }

    @Override
    public Integer getCount() {
        if(count==null) count = 0;
        return count;
    }

    public String getAmountStr(){
        return String.format("￥%s", getCount()*getPrice());
    }

    public String getPriceStr(){
        // Prints the raw Float, e.g. 12.5 gives ￥12.5; null gives ￥0 without storing a default.
        return price == null?"￥0":"￥"+price;
    }

    @Override
    public Float getPrice() {
        if(price == null) price = 0.0f;
        return price;
    }

    public String getCountStr(){
        return String.format("件数：%s件",getCount());
    }

    public String getShipmentPrice(){
        return "单价:"+getPrice()+"元";
    }

    public String getShipmentCount(){
        if(count==null) count = 0;
        return "件数："+count+" 件";
    }

    public Float getShipmentAmount(){
        return getPrice()*getCount();
    }

    public String getShipmentTotal(){
        return "总金额:"+getShipmentAmount()+"元";
    }


    public String getFactoryAvatarUrl(){
        return this.getPhotorUrl(img);
    }

    @Override
    public String getImg() {
        return this.getPhotorUrl(img);
    }

    public String getPhotorUrl(String img){
        if(!TextUtils.isEmpty(img)) {
            // A relative path gets the fixed storage base URL prefixed; null or empty become "".
            if (!img.startsWith("http"))
                img = "http://shuoyu.oss-cn-shenzhen.aliyuncs.com/" + img;
        }else {
            img = "";
        }
        return img;
    }

    @Override
    public Float getAmount() {
        if(amount==null) amount = 0.0f;
        return amount;
    }

    public Float getCountAmount(){
        // Same product as getShipmentAmount; both write 0 defaults into price and count first.
        return getPrice()*getCount();
    }

    public void setColorList(List<ColorEnity> colorList) {
        this.colorList = colorList;
    }

    public List<ColorEnity> getColorList() {
        return colorList;
    }

    public String getProductImg(){
        return this.getPhotorUrl(img);
    }

    public static ProductListEntity getEntity(String jsonData){
        // Parses one list entity from JSON through EntityUtil.
        return EntityUtil.createEntity(jsonData,ProductListEntity.class);
    }

    public List<ListSkuEntity> getSku() {
        return sku;
    }

    public void setSku(List<ListSkuEntity> sku) {
        this.sku = sku;
    }
}
