/*
 * Adds display formatting to an order built on the sell model. It covers currency strings,
 * settlement and audit labels, labeled customer, style-number and count text, and absolute image
 * URLs built with a fixed media host prefix. Several getters write an empty string or zero back
 * into a null field, so later direct reads of alias, name, truename and count see the replaced
 * value. Audit state 20 means completed and 10 means pending, and isRefunds treats order type 20
 * as a return.
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.entity.base.SellModel;

import java.util.List;
import java.util.UUID;

import utils.DateUtil;
import utils.TextUtil;

/*
* ----订单业务----
*
* issettle:结算标记
* state：审核状态
* */
public class OrderEntity extends SellModel {
    public List<ProductEntity> productList;
    public double customer_amount;

    public int getProduct_count() {
        return product_count;
    }

    public void setProduct_count(int product_count) {
        this.product_count = product_count;
    }

    public int product_count;
    public String nickname;
    public String avatar;
    public Double total_fee;
    public String tb_name;
    public double last_amount;
    public UUID shipper;

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        // Values starting with http are kept, relative paths get the media host prefix, and null
        // or empty gives "".
        return !TextUtils.isEmpty(avatar) ? (avatar.startsWith("http") ? avatar : "http://media-bucket.example/" + avatar) : "";
    }

    public String getTBAvatarUrl() {
        // tb_avatar is inherited from the model, unlike avatar, which is declared here.
        return !TextUtils.isEmpty(tb_avatar) ? (tb_avatar.startsWith("http") ? tb_avatar : "http://media-bucket.example/" + tb_avatar) : "";
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Double getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(Double total_fee) {
        this.total_fee = total_fee;
    }

    public String getTBName() {
        return tb_name;
    }

    public void setTb_name(String tb_name) {
        this.tb_name = tb_name;
    }

    public List<ProductEntity> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductEntity> productList) {
        this.productList = productList;
    }

    //净收款
    public double netCollect() {
        // Amount minus balance, with the balance converted to float first. For example, amount 100
        // and balance 30 give 70.
        return getAmount() - getBalance().floatValue();
    }

    //尾款
    public String getBalanceStr() {
        return TextUtil.formatNumber(getBalance().floatValue(), "#0.#");
    }

    public String getImgUrl() {
        return !TextUtils.isEmpty(img) ? (img.startsWith("http") ? img : "http://media-bucket.example/" + img) : "";
    }

    //是否已结清
    public String getIssettleStr() {
        // Three-way result: a null flag gives empty text, true gives the settled label, and false
        // gives the unsettled label.
        return issettle == null ? "" : (issettle ? "已结" : "未结清");
    }

    //是否退货
    public boolean isRefunds() {
        return type == 20;
    }

    //订单状态
    public boolean isStateAudited() {
        return state == 20;
    }

    //    审核状态，20是已完成，10是待审核
    public String getStateAudited() {
        // Any state other than 20 or 10, such as 0, shows the fallback label.
        int result = getState();
        if (result == 20) {
            return "已完成";
        } else if (result == 10) {
            return "待审核";
        } else {
            return "无";
        }
    }

    //金额
    public String getAmountStr() {
        // A null amount shows a zero currency string. Otherwise the value is inserted unformatted,
        // unlike getAmountStr1.
        return amount == null ? "￥0" : String.format("￥%s", amount);
    }

    //金额
    public String getAmountFormatStr() {
        return TextUtil.formatNumber(getAmount(), "#0.#");
    }

    //    金额
    public String getAmountStr1() {
        return amount == null ? "￥0元" : String.format("￥%s元", TextUtil.formatNumber(amount, "#0.#"));
    }

    //总金额
    public String getTotalAmountStr() {
        return String.format("总金额：%s元", getAmount());
    }

    //  款号
    @Override
    public String getAlias() {
        // Stores "" back into alias, so getStyleAlias never prints null.
        if (TextUtils.isEmpty(alias)) {
            alias = "";
        }
        return alias;
    }

    //    款号
    public String getStyleAlias() {
        return "款号:" + getAlias();
    }

    //    客户
    @Override
    public String getName() {
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        return name;
    }

    //客户
    public String getCustomerName() {
        return String.format("客户:%s", getName());
    }

    //件数
    @Override
    public Integer getCount() {
        // A null count becomes 0 and stays 0 in the field, so getCountStr always has a number.
        if (count == null) {
            count = 0;
        }
        return count;
    }


    @Override
    public String getTruename() {
        if (TextUtils.isEmpty(truename)) {
            truename = "";
        }
        return truename;
    }

    //    订单时间
    public String getUptimeStr() {
        // Keeps precision down to seconds, while getUptimeStrShort keeps only the date. Both
        // return empty text when uptime is null.
        return uptime != null ? DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", uptime) : "";
    }

    //    订单时间
    public String getUptimeStrShort() {
        return uptime != null ? DateUtil.formatDate("yyyy-MM-dd", uptime) : "";
    }

    public String getCrtimeStr() {
        // Unlike the uptime getters, this one adds the operation-time label before the date.
        return crtime == null ? "" : "操作时间：" + DateUtil.formatDate("yyyy-MM-dd HH:mm", crtime);
    }


    //件数
    public String getCountStr() {
        return String.format("件数：%s件", getCount());
    }


}
