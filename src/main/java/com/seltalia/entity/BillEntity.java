/*
 * Turns a cash-flow bill record into display text. Amounts become currency strings whose sign
 * handling depends on the order type or the entry type. Labels and remarks get prefixes, and image
 * paths are made absolute. The shown name and avatar depend on the current user's role in
 * UserEntity. Text for types 1 to 3 comes from string resources through YApplication.appContext.
 * Several getters write an empty string back into a null or empty field, so later direct field
 * reads see "" too.
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.R;
import com.seltalia.YApplication;
import com.seltalia.entity.base.BillModel;

import utils.DateUtil;
import utils.TextUtil;

public class BillEntity extends BillModel {

    public double all_amount;
    public int count;

    /**
     * 操作时间
     */
    public String getUptime1() {
        return uptime == null ? " 操作时间：" : " 操作时间：" + DateUtil.formatDate("yyyy-MM-dd HH:mm", uptime);
    }

    /**
     * 流水金额
     */
    public String getAmount1() {
        // Concatenates the raw amount without going through formatNumber, unlike the other amount
        // getters.
        return "转入：" + getAmount() + "元";
    }

    /**
     * 金额
     */
    public String getAmountStr() {
        // Keeps the stored sign, so a negative amount is shown with its minus, unlike
        // getAmountAbsStr.
        return String.format("￥%s元", TextUtil.formatNumber(getAmount().floatValue()));
    }

    /**
     * 流水记录 金额显示
     *
     * @return
     */
    public String getAmountFactoryStr() {
        // Flips the sign for display, so 30 becomes -30 and -30 becomes 30. Zero is special-cased
        // so that it prints as 0 and not as a negated zero.
        double price = getAmount().floatValue() == 0f ? 0 : -this.getAmount().floatValue();
        return String.format("￥%s元", TextUtil.formatNumber(price));
    }

    /**
     * 金额
     */
    public String getAmountDetail() {
        // Transfers (order type 6) and receipts (order type 5) keep their sign. Every other order
        // type shows only the magnitude.
        if (isTransfer() || isRecharge()) {
            return getAmountStr();
        } else {
            return getAmountAbsStr();
        }
    }

    /**
     * 金额 绝对值
     */
    public String getAmountAbsStr() {
        // Both -45 and 45 give the same 45 display value.
        double price = getAmount().floatValue() >= 0f ? getAmount().floatValue() : -this.getAmount().floatValue();
        return String.format("￥%s元", TextUtil.formatNumber(price));
    }

    public String getAmountDetailCus() {
        // isSign is true for every type except 1. Those entries show the negated amount, and type
        // 1 shows the absolute value.
        if (isSign()) {
            return getAmountFactoryStr();
        } else {
            return getAmountAbsStr();
        }
    }

    @Override
    public String getName() {
        // Bosses and sub-accounts see the record's own name. Any other user sees the boss name.
        if (UserEntity.getEntity().isBoss() || UserEntity.getEntity().isSon()) {
            return name;
        } else {
            return boss_name;
        }
    }

    /**
     * 操作人
     */
    public String getOperatorName() {
        return "操作人:" + getName();
    }

    @Override
    public String getRemark() {
        if (TextUtils.isEmpty(remark)) {
            remark = "";
        }
        return remark;
    }

    /**
     * 备注
     */
    public String getRemark1() {
        return "备注:" + getRemark();
    }

    @Override
    public String getImg() {
        // Always yields an absolute URL or an empty string, never the stored relative path.
        return getPhototUrl(this.img);
    }

    /**
     * 头像
     */
    public String getAvatarStr() {
        if (UserEntity.getEntity().isBoss() || UserEntity.getEntity().isSon()) {
            return getPhototUrl(avatar);
        } else {
            return getPhototUrl(boss_avatar);
        }

    }

    /**
     * Checks only the avatar field, not boss_avatar, even though getAvatarStr may show the boss
     * avatar.
     */
    public boolean hasAvatar() {
        return !TextUtils.isEmpty(avatar);
    }

    /**
     * 图片完整地址
     */
    public String getPhototUrl(String url) {
        // Values starting with http are kept as they are. Other non-empty values get the fixed
        // media host prefix, and null or empty gives "".
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://media-bucket.example/" + url;
            }

        } else {
            url = "";
        }

        return url;
    }

    @Override
    public String getAlias() {
        if (TextUtils.isEmpty(alias)) {
            alias = "";
        }
        return alias;
    }

    /**
     * 流水类型
     */
    public String getTypeStr() {
        String result = "";
        // Types other than 1, 2 and 3 match no case and give the empty string.
        switch (getType()) {
            case 1:
                result = (YApplication.appContext.getString(R.string.str_shuoyu_text44));
                break;
            case 2:
                result = (YApplication.appContext.getString(R.string.str_shuoyu_text45));
                break;
            case 3:
                result = (YApplication.appContext.getString(R.string.str_shuoyu_text55));
                break;
        }

        return result;
    }

    /**
     * 流水内容
     */
    public String getContent() {
        String result = "";
        switch (getType()) {
            case 1:
                result = (YApplication.appContext.getString(R.string.str_shuoyu_text49));
                break;
            case 2:
                // getRemark never returns null, so the format placeholder always receives a
                // string.
                result = String.format(YApplication.appContext.getString(R.string.str_app_remarks), getRemark());
                break;
            case 3:
                result = (YApplication.appContext.getString(R.string.str_shuoyu_text54));
                break;
        }

        return result;
    }


    /**
     * 收款或收入
     */
    public String getClothContent() {
        // Receipts show the formatted remark. Every other order type shows the same resource text
        // as type 1 in getContent.
        if (isRecharge()) {
            return String.format(YApplication.appContext.getString(R.string.str_app_remarks), getRemark());
        } else {
            return YApplication.appContext.getString(R.string.str_shuoyu_text49);
        }
    }


    public boolean isSign() {
        return getType() != 1;
    }

    /**
     * 收款
     */
    public boolean isRecharge() {
        return getOrder_type() == 5;
    }

    /**
     * 转账
     */
    public boolean isTransfer() {
        return getOrder_type() == 6;
    }

    /**
     * 转账、收款备注
     */
    public String getTransferContent() {
        // Only order type 6 wraps the remark in the format resource. All other types return the
        // bare remark.
        if (getOrder_type() == 6) {
            return String.format(YApplication.appContext.getString(R.string.str_app_remarks), getRemark());
        } else {
            return getRemark();
        }
    }
}
