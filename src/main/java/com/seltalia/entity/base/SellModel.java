/*
 * Carries one sell record as public fields with accessors: product and SKU ids, colour and size
 * codes, storage, customer and operator ids, prices, amounts, counts, flags, timestamps and
 * display names. Three getters, getCount, getBalance and getAmount, turn a null into zero without
 * touching the field. Every other getter returns what was stored, null included. Money is split
 * across Float fields (price, balance) and a Double field (amount).
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * 数据库中Sell表结构
 */
public class SellModel extends BaseEntity
{
    public Integer count;
    /**
     * crtime and uptime are mutable Dates returned by reference, so editing a returned Date
     * changes this record.
     */
    public Date crtime;
    public Float balance;
    public Date uptime;
    public Integer state;
    public UUID productid;
    /**
     * price and balance are Float, giving about seven significant decimal digits, while amount is
     * Double.
     */
    public Float price;
    public String img;
    public String alias;
    public UUID list_skuid;
    public UUID skuid;
    /**
     * sku_count, color_code and size_code return null when unset; only count gets a zero default.
     */
    public Integer sku_count;
    public Integer color_code;
    public Integer size_code;
    public UUID sellid;
    public UUID storageid;
    public UUID refid;
    public String name;
    public Integer reftype;
    public String storage_alias;
    public String remark;
    public Double amount;
    /**
     * issettle and ishistory are boxed Booleans, so testing getIssettle() or getIshistory()
     * directly in a condition throws NullPointerException when the value is unset.
     */
    public Boolean issettle;
    public UUID customerid;
    /**
     * type, reftype and send_mode are Integers passed through unchanged, and no accessor checks
     * their range.
     */
    public Integer type;
    public UUID operator;
    public Integer send_mode;
    public UUID tagetid;
    public String nickname;

    public Boolean ishistory;
    /**
     * sell_no is a primitive long, so an unset record reads as 0 and can never be null, unlike the
     * boxed id and count fields.
     */
    public long sell_no;
    public String truename;
    public UUID tb_storeid;
    public String tb_avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTb_avatar() {
        return tb_avatar;
    }

    public void setTb_avatar(String tb_avatar) {
        this.tb_avatar = tb_avatar;
    }

    public UUID getTb_storeid() {
        return tb_storeid;
    }

    public void setTb_storeid(UUID tb_storeid) {
        this.tb_storeid = tb_storeid;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public Integer getCount() {
        // Mixing Integer with the int literal 0 makes the conditional an int, so a null count
        // returns Integer 0 while the field stays null, and a later direct read of count still
        // sees null.
        return count==null?0:count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public UUID getSellid() {
        return sellid;
    }

    public void setSellid(UUID sellid) {
        this.sellid = sellid;
    }

    public UUID getRefid() {
        return refid;
    }

    public void setRefid(UUID refid) {
        this.refid = refid;
    }

    public Integer getReftype() {
        return reftype;
    }

    public void setReftype(Integer reftype) {
        this.reftype = reftype;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public UUID getCustomerid() {
        return customerid;
    }

    public void setCustomerid(UUID customerid) {
        this.customerid = customerid;
    }

    public UUID getStorageid() {
        return storageid;
    }

    public void setStorageid(UUID storageid) {
        this.storageid = storageid;
    }

    public UUID getOperator() {
        return operator;
    }

    public void setOperator(UUID operator) {
        this.operator = operator;
    }

    public Float getBalance() {
        // With a Float and the int literal 0, the conditional is numeric and typed float, so a
        // null balance returns 0.0f, and a stored 2.5f comes back as 2.5f after unboxing and
        // reboxing.
        return balance==null?0:balance;
    }

    public void setBalance(Float balance) {
        this.balance = balance;
    }

    public Integer getSend_mode() {
        return send_mode;
    }

    public void setSend_mode(Integer send_mode) {
        this.send_mode = send_mode;
    }

    public UUID getTagetid() {
        return tagetid;
    }

    public void setTagetid(UUID tagetid) {
        this.tagetid = tagetid;
    }

    public Boolean getIshistory() {
        return ishistory;
    }

    public void setIshistory(Boolean ishistory) {
        this.ishistory = ishistory;
    }

    public long getSell_no() {
        return sell_no;
    }

    public void setSell_no(long sell_no) {
        this.sell_no = sell_no;
    }

    public Date getCrtime() {
        return crtime;
    }

    public void setCrtime(Date crtime) {
        this.crtime = crtime;
    }

    public Date getUptime() {
        return uptime;
    }

    public void setUptime(Date uptime) {
        this.uptime = uptime;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public UUID getProductid() {
        return productid;
    }

    public void setProductid(UUID productid) {
        this.productid = productid;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public UUID getList_skuid() {
        return list_skuid;
    }

    public void setList_skuid(UUID list_skuid) {
        this.list_skuid = list_skuid;
    }

    public UUID getSkuid() {
        return skuid;
    }

    public void setSkuid(UUID skuid) {
        this.skuid = skuid;
    }

    public Integer getSku_count() {
        return sku_count;
    }

    public void setSku_count(Integer sku_count) {
        this.sku_count = sku_count;
    }

    public Integer getColor_code() {
        return color_code;
    }

    public void setColor_code(Integer color_code) {
        this.color_code = color_code;
    }

    public Integer getSize_code() {
        return size_code;
    }

    public void setSize_code(Integer size_code) {
        this.size_code = size_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStorage_alias() {
        return storage_alias;
    }

    public void setStorage_alias(String storage_alias) {
        this.storage_alias = storage_alias;
    }

    public Double getAmount() {
        // Here the conditional is typed double, so a null amount returns 0.0. A comparison against
        // a float price widened to double can differ from the decimal figure: 19.99f widens to
        // 19.9899997711181640625.
        return amount==null?0:amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public Boolean getIssettle() {
        return issettle;
    }

    public void setIssettle(Boolean issettle) {
        this.issettle = issettle;
    }
}
