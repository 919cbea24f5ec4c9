/*
 * Holds one product with its color and size SKU lists, and adds display strings, default-filling
 * getters and SKU bookkeeping on top of ProductListModel. Two nested ProductEntity objects, tailor
 * and shipment, carry per-color size lists. getShipment builds a zero-count copy of tailor when
 * shipment has no colors. getWait flattens both sides into maps keyed by skuid and produces the
 * remaining quantity per SKU. skuMap, exposed by getSkuMap, is copied into the sku list by
 * setSkuMap or by either setSkuMapRefidAndStorageid. Many getters write a default (0, 0.0f or "")
 * back into the field they read, so reading changes state.
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.entity.base.ProductListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import obj.JsonMerge;

import org.json.JSONArray;

import utils.DateUtil;
import utils.EntityUtil;
import utils.JsonUtil;
import utils.TextUtil;

public class ProductEntity extends ProductListModel {
    /**
     * Per-color entries, each with a sizeList of SkuEntity; getShipment, getWait and the
     * put*SkuMap helpers all walk this two-level nesting.
     */
    public List<ColorEnity> colorList;
    public String label;
    public boolean shouldVisible;
    /**
     * Nested products for the tailor and shipment sides: getTailor creates tailor lazily, and
     * getShipment rebuilds shipment from tailor when it has no colors.
     */
    public ProductEntity tailor,shipment;
    /**
     * Boxed so an absent value stays null; the int getters below turn null into 0.
     */
    public Integer tailor_count, shipment_count;
    /**
     * Output list that addSku, setSkuMap and both setSkuMapRefidAndStorageid overloads append to;
     * it stays null until one of them runs or setSku is called.
     */
    public List<SkuEntity> sku;
    public List<SkuEntity> skus;
    public String racks;
    public boolean select = false;

    public List<SkuEntity> getSkuList() {
        // A null field yields a fresh empty list that is not stored, so adding to the returned
        // list leaves skuList null.
        return skuList == null ? new ArrayList<SkuEntity>() : skuList;
    }

    public void setSkuList(List<SkuEntity> skuList) {
        this.skuList = skuList;
    }

    public List<SkuEntity> skuList;



    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean hasFactory(){
        // True when truename is non-empty; factory_name plays no part.
        return !TextUtils.isEmpty(truename);
    }

    public ProductEntity() {
        super();
        // New entities start visible.
        shouldVisible = true;
    }

    public ProductEntity getShipment() {
        // Rebuilds only when shipment is missing or has no colors; an existing non-empty shipment
        // is returned unchanged.
        if (shipment == null || shipment.getColorList() == null || shipment.getColorList().size() == 0) {
            // Counter reset together with the rebuilt shipment.
            shipment_count = 0;
            // Copy of tailor made through a JSON round trip, so zeroing counts below leaves
            // tailor's own SkuEntity objects untouched; getTailor guarantees a non-null source.
            shipment = EntityUtil.createEntity(JsonUtil.objectToJson(getTailor(), false), ProductEntity.class);
            if (shipment.getColorList() != null) {
                for (ColorEnity colorEnity : shipment.getColorList()) {
                    for (SkuEntity skuEntity : colorEnity.sizeList) {
                        // Keeps every size of tailor but with zero quantity, e.g. tailor A=10
                        // gives shipment A=0.
                        skuEntity.sku_count = 0;
                    }
                }
            }
        }
        return shipment;

    }

    public ProductEntity getTailor() {
        // Lazy default so callers always get a non-null tailor; the new entity has a null
        // colorList.
        if (tailor == null) {
            tailor = new ProductEntity();
        }
        return tailor;
    }

    /**
     * Builds the remaining quantity per skuid. For example, tailor A=10 and shipment A=4 give wait
     * A=6, and a shipment-only B=3 gives wait B=-3. Any exception returns an empty ProductEntity.
     * shipmentMap and waitMap are cleared first, so entries from earlier calls do not stay in them.
     */
    public ProductEntity getWait() {
        ProductEntity waitEntity;
        try {
            shipmentMap.clear();
            waitMap.clear();
            // Works on the live shipment SkuEntity objects and stamps color and alias onto them; a
            // null shipment or colorList throws here, and the catch then returns an empty entity.
            putShipmentSkuMap();
            // JSON copy of tailor, so the subtraction below changes the copy, not tailor's
            // entries.
            ProductEntity tailorObj = EntityUtil.createEntity(JsonUtil.objectToJson(tailor, false), ProductEntity.class);
            putTailorSkuMap(tailorObj);
            SkuEntity waitSku;
            for (Map.Entry<UUID, SkuEntity> set : shipmentMap.entrySet()) {
                if (waitMap.containsKey(set.getKey())) {
                    waitSku = waitMap.get(set.getKey());
                    // The tailor entry was already put in waitMap by the step above; its count is
                    // reduced in place.
                    waitSku.sku_count -= set.getValue().getSku_count();
                } else {
                    // Copy before negating, so the shipment's own sku_count stays positive.
                    SkuEntity skuEntity = EntityUtil.createEntity(JsonUtil.objectToJson(set.getValue(), false), SkuEntity.class);
                    skuEntity.sku_count = -skuEntity.getSku_count();
                    waitMap.put(set.getKey(), skuEntity);
                }
            }
            // The flat skuid rows, each carrying alias, color and size fields, are passed to
            // JsonUtil.mergeRow with two JsonMerge specs that name sizeList and colorList, and the
            // result is parsed back as ProductEntity objects.
            JSONArray jsonWaitArray = JsonUtil.listToJson(new ArrayList<SkuEntity>(waitMap.values()), false);
            jsonWaitArray = JsonUtil.mergeRow(jsonWaitArray,
                    new JsonMerge(new String[]{"alias", "color_value", "color_code"}, "sizeList", "size_value", "size_code", "sku_count", "skuid"),
                    new JsonMerge(new String[]{"alias"}, "colorList", "color_value", "color_code", "sizeList"));
            // Only the first merged product is kept; an empty result throws, and the catch
            // supplies an empty entity.
            waitEntity = EntityUtil.createEntityList(jsonWaitArray, ProductEntity.class).get(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            waitEntity = new ProductEntity();
        }
        return waitEntity;
    }

    public int getTailor_count() {
        return tailor_count == null ? 0 : tailor_count;
    }

    public void setTailor_count(int tailor_count) {
        this.tailor_count = tailor_count;
    }

    public int getShipment_count() {
        return shipment_count == null ? 0 : shipment_count;
    }

    public void setShipment_count(int shipment_count) {
        this.shipment_count = shipment_count;
    }

    public int getWaitShipment() {
        // Tailor count minus shipment count, with null read as 0, e.g. 10 and 4 give 6; the result
        // goes negative when shipment exceeds tailor.
        return getTailor_count() - getShipment_count();
    }

    /**
     * Per-instance map reached through getSkuMap; setSkuMap and setSkuMapRefidAndStorageid copy
     * its values into sku.
     */
    public final HashMap<UUID, SkuEntity> skuMap = new HashMap<>();
    /**
     * Working maps used only by getWait; if one side holds the same skuid twice, the last
     * SkuEntity put wins.
     */
    public final HashMap<UUID, SkuEntity> waitMap = new HashMap<>();
    public final HashMap<UUID, SkuEntity> shipmentMap = new HashMap<>();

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

    private void putShipmentSkuMap() {
        // Copies color_code, color_value and alias from the parent onto each size entry, so every
        // map value carries the fields that mergeRow later groups on.
        for (ColorEnity colorEnity : shipment.getColorList()) {
            for (SkuEntity skuEntity : colorEnity.sizeList) {
                skuEntity.color_code = colorEnity.color_code;
                skuEntity.color_value = colorEnity.color_value;
                skuEntity.alias = shipment.getAlias();
                shipmentMap.put(skuEntity.skuid, skuEntity);
            }
        }
    }

    private void putTailorSkuMap(ProductEntity tailorObj) {
        for (ColorEnity colorEnity : tailorObj.getColorList()) {
            for (SkuEntity skuEntity : colorEnity.sizeList) {
                skuEntity.color_code = colorEnity.color_code;
                skuEntity.color_value = colorEnity.color_value;
                skuEntity.alias = tailorObj.getAlias();
                // Tailor entries seed waitMap; getWait then subtracts the shipment counts from
                // them.
                waitMap.put(skuEntity.skuid, skuEntity);
            }
        }
    }

    public void setSkuMapRefidAndStorageid(ProductEntity productListEntity) {
        // Stamps productid, copies skuid into refid and, when a product is given, its storageid,
        // then appends to sku. sku is not reset first, so a second call appends the entries again.
        for (Map.Entry<UUID, SkuEntity> entry : skuMap.entrySet()) {
            entry.getValue().productid = productid;
            entry.getValue().refid = entry.getValue().skuid;
            if(productListEntity!=null) {
                entry.getValue().storageid =
                    productListEntity.storageid;
            }
            addSku(entry.getValue());
        }
    }

    public HashMap<UUID, SkuEntity> getSkuMap() {
        return skuMap;
    }

    public String getFactoryName() {
        if (TextUtils.isEmpty(factory_name)) factory_name = "";
        // Writes "" back for a null or empty name, so the result is never null and always ends
        // with the fixed suffix.
        return factory_name + "工厂";
    }

    public String getStyleAlias() {
        if (TextUtils.isEmpty(alias)) alias = "";
        return "款号:" + alias;
    }

    @Override
    public String getAlias() {
        // Normalises alias to "" in the field itself, so later direct reads of the field also see
        // "".
        if (TextUtils.isEmpty(alias)) alias = "";
        return alias;
    }

    @Override
    public Integer getCount() {
        if (count == null) count = 0;
        return count;
    }

    public String getAmountStr() {
        // Integer times Float gives a float printed by %s, e.g. count 2 and price 12.5 give ￥25.0.
        return String.format("￥%s", getCount() * getPrice());
    }
    public String getAmountStr1(){
        // Same product as getAmountStr, passed through TextUtil.setUnitCount before formatting.
        return String.format("￥%s元",TextUtil.setUnitCount(getCount() * getPrice()));
    }
    public String getPriceStr() {
        return price == null ? "￥0" : "￥" + TextUtil.formatNumber(price);
    }
    public String getProductPriceStr() {
        // Unlike getPriceStr, product_price is appended as is, without formatNumber.
        return product_price == null ? "￥0" : "￥" + product_price ;
    }

    @Override
    public Float getPrice() {
        if (price == null) price = 0.0f;
        return price;
    }

    public String getCountStr() {
        return String.format("件数：%s件", getCount());
    }

    public String getShipmentPrice() {
        return "单价:" + getPrice() + "元";
    }
    public String getShipmentCount() {
        if(count==null) count=0;
        return "件数：" + count + " 件";
    }

    public String getTotalCountStr() {
        if(count==null) count=0;
        return String.format("总件数:%s件", count);
    }

    public String getStorageState() {
        // Type 1 or 2 gives the inbound label, 3 the transfer label, 4 the return-inbound label,
        // and any other non-null value the sales-outbound label; a null type gives "".
        if (type != null) {
            if (type == 1 || type == 2)
                return "类型:入库";
            else if (type == 3)
                return "类型:调库";
            else if (type == 4)
                return "类型:退货入库";
            else
                return "类型:销售出库";
        }
        return "";
    }

    @Override
    public String getInstorage_alias() {
        // Normalises the field before delegating to the base getter.
        if (TextUtils.isEmpty(instorage_alias)) instorage_alias = "";
        return super.getInstorage_alias();
    }

    public String getstorageAlias() {
        if (type == null) return "";
        else {
            // Types 1 and 2 show only the inbound warehouse; every other type shows the inbound
            // and then the outbound warehouse.
            if (type == 1 || type == 2)
                return "仓库:" + getInstorage_alias();
            else
                return "仓库:" + getInstorage_alias() + " 至 " + "仓库:" + getOutstorage_alias();
        }
    }

    public boolean isChange() {
        // Type 3 is the transfer case in getStorageState.
        return type==3;
    }

    @Override
    public String getOutstorage_alias() {
        if (TextUtils.isEmpty(outstorage_alias)) outstorage_alias = "";
        return super.getOutstorage_alias();
    }

    public Float getShipmentAmount() {
        // Same value that getAmountStr formats; getShipmentAmountStr and getShipmentTotal build on
        // it.
        return getPrice() * getCount();
    }

    public String getShipmentAmountStr() {
        return "￥" + getShipmentAmount();
    }

    public String getShipmentTotal() {
        return "总金额:" + getShipmentAmount() + "元";
    }

    public String getFactoryAvatarUrl() {
        // Reads img, not avatar, so it returns the same URL as getImg.
        return this.getPhotorUrl(img);
    }

    @Override
    public String getAvatar() {
        return this.getPhotorUrl(avatar);
    }

    @Override
    public String getImg() {
        return this.getPhotorUrl(img);
    }

    public String getPhotorUrl(String img) {
        // A non-empty path that doesn't start with http gets a fixed storage base URL prefixed,
        // e.g. a/b.jpg becomes base plus a/b.jpg. Values starting with http, https included, pass
        // through, and null or empty give "".
        if (!TextUtils.isEmpty(img)) {
            if (!img.startsWith("http"))
                img = "http://shuoyu.oss-cn-shenzhen.aliyuncs.com/" + img;
        } else {
            img = "";
        }
        return img;
    }

    @Override
    public Float getAmount() {
        if (amount == null) amount = 0.0f;
        return amount;
    }

    public String getOperetorName() {
        return String.format("操作人:%s", getTruename());
    }

    @Override
    public String getTruename() {
        if (TextUtils.isEmpty(truename)) truename = "";
        return truename;
    }

    public String getUptimeStr() {
        // A null uptime gives "" without the label.
        return uptime == null ? "" : "操作时间:" + DateUtil.formatDate("yyyy-MM-dd HH:mm", uptime);
    }

    public void setColorList(List<ColorEnity> colorList) {
        this.colorList = colorList;
    }

    public List<ColorEnity> getColorList() {
        return colorList;
    }

    public String getProductImg() {
        return this.getPhotorUrl(img);
    }

    public static ProductEntity getEntity(String jsonData) {
        // Parses one product from JSON through EntityUtil.
        return EntityUtil.createEntity(jsonData, ProductEntity.class);
    }

    public List<SkuEntity> getSku() {
        return sku;
    }

    public void setSku(List<SkuEntity> sku) {
        this.sku = sku;
    }

    /**
     * 添加sku
     */
    public void addSku(SkuEntity listSkuEntity) {
        // Creates the list on first use, so single adds work on a fresh entity.
        if (sku == null) {
            sku = new ArrayList<>();
        }
        sku.add(listSkuEntity);
    }

    public void addSku(List<SkuEntity> list) {
        sku.addAll(list);
    }

    public void setSkuMap() {
        // Replaces sku with a new list first, so repeated calls don't duplicate entries; refid and
        // storageid are left unset.
        sku = new ArrayList<>();
        for (Map.Entry<UUID, SkuEntity> entry : skuMap.entrySet()) {
            entry.getValue().productid = productid;
            addSku(entry.getValue());
        }
    }

    public void setSkuMapRefidAndStorageid(ProductListEntity productListEntity) {
        // Same steps as the ProductEntity overload but reads storageid from a ProductListEntity; a
        // bare null argument would be ambiguous between the two overloads.
        for (Map.Entry<UUID, SkuEntity> entry : skuMap.entrySet()) {
            entry.getValue().productid = productid;
            entry.getValue().refid = entry.getValue().skuid;
            if(productListEntity!=null) {
                entry.getValue().storageid =
                 productListEntity.storageid;
            }
            addSku(entry.getValue());
        }
    }


    public String getRacks() {
        return racks;
    }

    public void setRacks(String racks) {
        this.racks = racks;
    }

    public boolean hasRacks(){
        // True when racks is non-null and non-empty.
        return !TextUtils.isEmpty(getRacks());
    }
}
