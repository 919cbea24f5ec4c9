/*
 * Wraps a tailor record with formatted label strings and null-safe getters: count, total, price,
 * alias and truename replace null with 0 or "" and store that value back. getCut, getTailorResidue
 * and getTotalAmount build on those getters, so their arithmetic never unboxes a null. Avatar and
 * name pick the record's own fields or the boss's fields by asking the UserEntity singleton
 * whether the current user is a boss.
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.entity.base.TailorModel;

import java.util.ArrayList;
import java.util.List;

import utils.DateUtil;
import utils.EntityUtil;
import utils.TextUtil;

public class TailorEntity extends TailorModel {
    /**
     * Starts as an empty list, so callers can add to it without a null check; in ShipmentEntity
     * the same field starts as null.
     */
    public List<ProductListEntity> productList = new ArrayList<ProductListEntity>();
    public static String contentLabel = "";

    public static TailorEntity getEntity(String jsonData) {
        return EntityUtil.createEntity(jsonData, TailorEntity.class);
    }

    @Override
    public String getAvatar() {
        String avatar;
        //老板显示 avatar，其他人显示 boss_avatar
        if (UserEntity.getEntity().isBoss()) {
            avatar = this.avatar;
        } else {
            avatar = this.boss_avatar;
        }
        if (!TextUtils.isEmpty(avatar) && !avatar.startsWith("http")) {
            avatar = "http://cdn.example/" + avatar;
        }
        return avatar;
    }


    public boolean hasRemark() {
        return !TextUtils.isEmpty(remark);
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
        // A null count is stored as 0 before delegating, so the inherited getter reads the
        // normalized field.
        return super.getCount();
    }

    public String getName() {
        // Reads the raw fields, so this can return null where getTruename would give "".
        return UserEntity.getEntity().isBoss() ? truename : boss_truename;
    }

    public String getAuditTailorTruenameStr() {
        if (TextUtils.isEmpty(truename)) {
            truename = "";
        }
        return "所在工厂:" + truename;
    }

    @Override
    public String getAlias() {
        if (TextUtils.isEmpty(alias)) {
            alias = "";
        }
        return alias;
    }

    public String getAliasStr() {
        return "款号:" + getAlias();
    }

    @Override
    public String getTruename() {
        if (TextUtils.isEmpty(truename)) {
            truename = "";
        }
        return truename;
    }

    public int getCut() {
        // Reftype 2 uses count, and any other reftype uses total.
        return getReftype() == 2 ? getCount() : getTotal();
    }


    @Override
    public Integer getTotal() {
        if (total == null) {
            total = 0;
        }
        return total;
    }


    @Override
    public Float getPrice() {
        if (price == null) {
            price = 0f;
        }
        return price;
    }

    public String getSum() {
        if (total == null) {
            total = 0;
        }
        return "裁床总数：" + total;
    }

    public boolean isAudited() {
        return (state != null && state == 20);
    }

    public boolean isBigFactory() {
        return reftype == 2;
    }

    public String getAuditSatus() {
        String result = "无";
        // State 20 is checked before 10. Any other state, including null, keeps "无".
        if (state != null && state == 20) {
            result = "已完成";
        } else if (state != null && state == 10) {
            result = "待审核";
        }
        return result;
    }

    public String getTailorTotal() {
        if (total == null) {
            total = 0;
        }
        return "裁床总数:" + total;
    }

    public String getTailorResidue() {
        // Example: total 100 and count 40 show "裁床剩余:60". A count equal to or above total shows
        // "已发完" instead of zero or a negative number.
        int difValue = getTotal() - getCount();
        String content=difValue>0?(difValue+""):"已发完";
        return String.format("裁床剩余:%s",content);
    }

    public String getTotalAmount() {
        // Total and price are both null-safe here: a total of 10 at a price of 2.5 formats 25.
        return "裁床金额：￥" + TextUtil.formatNumber(getTotal() * getPrice());
    }

    public String getUptime1() {
        // A null uptime still yields the label on its own.
        return uptime == null ? " 操作时间：" :
                " 操作时间：" + DateUtil.formatDate(
                        "yyyy-MM-dd HH:mm", uptime);
    }

    public String getCrtimeStr() {
        return crtime == null ? "" : "操作时间：" + DateUtil.formatDate(
                "yyyy-MM-dd HH:mm", crtime);
    }

    public List<ProductListEntity> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListEntity> productList) {
        this.productList = productList;
    }
}
