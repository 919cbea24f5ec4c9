/*
 * Holds a feedback record. The annotation on each field declares a column type: accountid as
 * CHAR(36), which fits the 36-character text form of a UUID, content as TEXT and crtime as DATE.
 */
package com.seltalia.entity.base;

import annotations.DatabaseAnnotation;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * 意见反馈
 */
public class SuggestionModel extends BaseEntity {

    /** 账户ID */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " CHAR(36) ")
    public UUID accountid;

    /** 内容 */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " TEXT ")
    public String content;

    /**
     * crtime holds a full java.util.Date, while the declared type is DATE. How much of the time of
     * day is kept depends on the storage layer that reads this annotation.
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " DATE ")
    public Date crtime;

    public UUID getAccountid() {
        return accountid;
    }

    public void setAccountid(UUID accountid) {
        this.accountid = accountid;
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
}
