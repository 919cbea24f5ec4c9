/*
 * A tip entry that builds its avatar URL, formats its update time and maps its numeric type to a
 * document label.
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.entity.base.TipsModel;

import utils.DateUtil;

public class TipsEntity extends TipsModel {
    public String getAvatarUrl() {
        return !TextUtils.isEmpty(avatar) ? avatar.startsWith("http") ? avatar : "http://cdn.example/" + avatar : "";
    }

    public String getUptimeStr() {
        return DateUtil.formatDate(DateUtil.DEFUALT_DATE_FORMAT, uptime);
    }

    public String getUserType() {
        String user = "";
        // Types 1, 2 and 3 map to the three labels; any other value leaves the empty string.
        switch (type) {
            case 1:
                user = "采购单";
                break;
            case 2:
                user = "裁货单";
                break;
            case 3:
                user = "出货单";
                break;
        }
        return user;
    }
}
