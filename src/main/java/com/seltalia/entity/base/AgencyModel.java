/*
 * Holds a to-do message. Every field is public and has a getter and setter, so it can be filled by
 * direct assignment or through bean-style accessors. tagetid points at the linked document or
 * user, and type gives the message kind; the numeric codes are not defined here. Because every
 * field is a wrapper or reference type, any of them can stay null when absent.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * 待办消息
 */
public class AgencyModel extends BaseEntity {

    /** 消息ID */
    public UUID messageid;

    /** 关联单据或用户的ID */
    public UUID tagetid;

    /** 消息类型 */
    public Integer type;

    /** 内容 */
    public String content;

    public Date crtime;

    public Date uptime;

    public UUID getMessageid() {
        return messageid;
    }

    public void setMessageid(UUID messageid) {
        this.messageid = messageid;
    }

    public UUID getTagetid() {
        return tagetid;
    }

    public void setTagetid(UUID tagetid) {
        this.tagetid = tagetid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
