/*
 * A shipment record with formatted label strings for display. The getters for amount, count, alias
 * and names replace a null field with 0 or "" and store that value back, so later direct reads of
 * the field see it too. Avatar and name choose between the record's own fields and the boss's
 * fields by asking the current UserEntity singleton whether the user is a boss. That user must
 * therefore be loadable before these getters are called.
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.entity.base.ShipmentModel;

import java.util.List;
import java.util.UUID;

import utils.DateUtil;
import utils.EntityUtil;
import utils.TextUtil;

public class ShipmentEntity extends ShipmentModel {
    public UUID productid;
    public int product_count;
    /**
     * Static, so one label is shared by every shipment instance.
     */
    public static String contentLabel = "";
    public List<ProductListEntity> productList;

    public int getProduct_count() {
        return product_count;
    }

    public boolean hasRemark() {
        return !TextUtils.isEmpty(remark);
    }

    public UUID getProductid() {
        return productid;
    }

    public void setProductid(UUID productid) {
        this.productid = productid;
    }

    public static ShipmentEntity getEntity(String jsonData) {
        return EntityUtil.createEntity(jsonData, ShipmentEntity.class);
    }

    public String getTotalAmount() {
        if (amount == null) {
            amount = 0f;
        }
        return "总金额:" + amount;
    }


    public String getShipmentAmount() {
        // Adds amount and other_fees: an amount of 12.5 with fees of 3 gives "总金额:15.5".
        // getAmountAndOther instead reads both fields directly and treats either null as 0.
        return "总金额:" + (getAmount() + getOther_fees());
    }

    public String getShipmentAmountStr() {
        return TextUtil.formatNumber(getAmount() + getOther_fees());
    }

    @Override
    public String getAlias() {
        if (TextUtils.isEmpty(alias)) {
            alias = "";
        }
        return alias;
    }

    public String getPiecesCount() {
        return "总件数:" + getCount();
    }

    public String getStorageAlias() {
        return "仓库:" + getStorage_alias();
    }


    public String getOtherFees() {
        return "其他费用:" + getOther_fees() + "元";
    }

    public String getUptime1() {
        // A null uptime still returns the label with no time after it, while getCrtimeStr returns
        // "" for a null crtime.
        return uptime == null ? " 操作时间：" :
                " 操作时间：" + DateUtil.formatDate(
                        "yyyy-MM-dd HH:mm", uptime);
    }

    public String getCrtimeStr() {
        return crtime == null ? "" : "操作时间：" + DateUtil.formatDate(
                "yyyy-MM-dd HH:mm", crtime);
    }

    @Override
    public Float getAmount() {
        if (amount == null) {
            amount = 0f;
        }
        return amount;
    }

    public Float getAmountAndOther() {
        return (amount == null ? 0f : amount) + (other_fees == null ? 0f : other_fees);
    }

    public boolean isAudited() {
        return (state != null && state == 20);
    }

    public String getAuditSatus() {
        // A null state gives "无" and state 10 gives "待审核". Any other state falls through to
        // shipment_state: null gives "已完成", 10 and 20 each give their own label, and every other
        // value gives "拒绝".
        return state == null ? "无" : (state == 10 ? "待审核"
                : (shipment_state == null ? "已完成" : shipment_state == 10 ? "待收货" :
                shipment_state == 20 ? ("已收货") : "拒绝"));
    }

    public boolean isComp() {
        return (shipment_state != null && shipment_state == 20);
    }


    @Override
    public String getAvatar() {
        String avatar;
        if (UserEntity.getEntity().isBoss()) {
            avatar = this.avatar;
        } else {
            avatar = this.boss_avatar;
        }
        // Only a non-empty relative path is prefixed. Null or "" is returned as is, unlike getImg,
        // which maps an empty path to "".
        if (!TextUtils.isEmpty(avatar) && !avatar.startsWith("http")) {
            avatar = "http://cdn.example/" + avatar;
        }
        return avatar;
    }

    public String getName() {
        return UserEntity.getEntity().isBoss() ? getTruename() : getBoss_truename();
    }

    @Override
    public String getTruename() {
        if (TextUtils.isEmpty(truename)) {
            truename = "";
        }
        return truename;
    }

    @Override
    public String getBoss_truename() {
        if (TextUtils.isEmpty(boss_truename)) {
            boss_truename = "";
        }

        return boss_truename;
    }

    @Override
    public String getImg() {
        return !TextUtils.isEmpty(img) ? img.startsWith("http") ? img : "http://cdn.example/" + img : "";
    }

    @Override
    public Integer getCount() {
        if (count == null) {
            count = 0;
        }
        return count;
    }

    public String getCountStr() {
        // %s receives the normalized count, so a null count shows as 0.
        return String.format("总件数：%s件", getCount());
    }

    public List<ProductListEntity> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListEntity> productList) {
        this.productList = productList;
    }

}
