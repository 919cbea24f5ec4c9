/*
 * A relationship record with display helpers. Avatar paths become full URLs, a missing name or
 * remark reads as an empty string, and a remark falls back to the friend's name. It also carries a
 * nested list of entries and flags that track clicked and added state.
 */
package com.seltalia.entity;

import android.text.TextUtils;

import com.seltalia.entity.base.RelationShipModel;

import java.util.List;

import utils.DateUtil;

public class RelationShipEntity extends RelationShipModel {
    public List<RelationShipEntity> names;
    public Boolean isClicked = false;
    public boolean IsAdd = false;

    public String getAvatarUrl() {
        return getPhotorUrl(role_avatar);
    }

    public String getFriendAvatarUrl() {
        return getPhotorUrl(friend_avatar);
    }

    /**
     * A relative path gets the CDN base prefixed, a path starting with "http" passes through
     * unchanged, and null or empty gives "", so callers never see null.
     */
    public String getPhotorUrl(String avatar) {
        return !TextUtils.isEmpty(avatar) ?
                avatar.startsWith("http") ? avatar : "http://cdn.example/" + avatar
                : "";
    }

    @Override
    public String getFriend_name() {
        if (friend_name == null) {
            friend_name = "";
        }
        return friend_name;
    }

    public List<RelationShipEntity> getNames() {
        return names;
    }

    public void setNames(List<RelationShipEntity> names) {
        this.names = names;
    }

    public Boolean getClick() {
        return isClicked;
    }

    public void setClick(Boolean click) {
        this.isClicked = click;
    }

    public String getRemarkName() {
        // A blank remark shows the friend's name instead, and that name itself reads as "" when it
        // is null.
        return TextUtils.isEmpty(remark) ? getFriend_name() : remark;
    }

    public boolean hasCatalog() {
        return TextUtils.isEmpty(getCatalog()) ? false : true;
    }

    public String getUptimeTime() {
        return uptime != null ? DateUtil.formatDate("yyyy-MM-dd HH:mm:ss", uptime) : "";
    }

    @Override
    public String getRemark() {
        if (TextUtils.isEmpty(remark)) {
            remark = "";
        }
        return remark;
    }

    public boolean isAdd() {
        return IsAdd;
    }
}
