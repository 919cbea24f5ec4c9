/*
 * Holds a reminder that points at a document through targetid. type gives the document kind: 1
 * purchase order, 2 cutting order, 3 shipment order. It also carries a read flag plus the name and
 * avatar to show, each field with a getter and setter.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * 提醒
 */
public class TipsModel extends BaseEntity {

    /** 提醒ID */
    public UUID tipsid;

    /** 单据ID */
    public UUID targetid;

    /** 1 采购单，2 裁货单，3 出货单 */
    public Integer type;

    /** 是否已读 */
    public Boolean isread;

    /** 头像 */
    public String avatar;

    /** 名称 */
    public String truename;

    public Date crtime;

    public Date uptime;

    public UUID getTipsid() {
        return tipsid;
    }

    public void setTipsid(UUID tipsid) {
        this.tipsid = tipsid;
    }

    public UUID getTargetid() {
        return targetid;
    }

    public void setTargetid(UUID targetid) {
        this.targetid = targetid;
    }

    /**
     * type is not checked. A value outside 1 to 3 leaves the kind of targetid's document unknown.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Boolean wrapper. A null flag is neither read nor unread and throws NullPointerException when
     * unboxed.
     */
    public Boolean getIsread() {
        return isread;
    }

    public void setIsread(Boolean isread) {
        this.isread = isread;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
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
}
