/*
 * Adds display helpers to the agency model. Content never comes back null, and each timestamp is
 * shown after a fixed operation-time label as a minute-precision date, or as the bare label when
 * the time is null.
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.entity.base.AgencyModel;

import utils.DateUtil;

public class AgencyEntity extends AgencyModel {

    @Override
    public String getContent() {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        return content;
    }

    public String getUptimeStr() {
        return uptime != null ? "操作时间:" + DateUtil.formatDate("yyyy-MM-dd HH:mm", uptime) : "操作时间:";
    }

    public String getCrtimeStr() {
        return crtime != null ? "操作时间:" + DateUtil.formatDate("yyyy-MM-dd HH:mm", crtime) : "操作时间:";
    }
}
