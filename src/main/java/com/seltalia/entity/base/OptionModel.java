/*
 * Holds one option for lists such as factory types, specialities, sizes and colours. Options form
 * a tree: parentcode holds the code of the parent option. The owner is given by refid together
 * with reftype. isdel is a flag on the record, so a deleted option stays a stored record with the
 * flag set.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * 选项（工厂类型、擅长、尺码、颜色等）
 */
public class OptionModel extends BaseEntity {

    /** 选项编号 */
    public Integer code;

    /** 选项名称 */
    public String value;

    /** 上级编号 */
    public Integer parentcode;

    /** 所属主体 */
    public UUID refid;

    /** 所属主体类型 */
    public Integer reftype;

    public Date crtime;

    public Date uptime;

    /** 是否删除 */
    public Boolean isdel;

    /** 状态 */
    public Integer state;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A null or unmatched parent code is not checked here.
     */
    public Integer getParentcode() {
        return parentcode;
    }

    public void setParentcode(Integer parentcode) {
        this.parentcode = parentcode;
    }

    public UUID getRefid() {
        return refid;
    }

    public void setRefid(UUID refid) {
        this.refid = refid;
    }

    public Integer getReftype() {
        return reftype;
    }

    public void setReftype(Integer reftype) {
        this.reftype = reftype;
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

    /**
     * Boolean wrapper with three states. Unboxing a null throws NullPointerException, while a
     * comparison such as Boolean.TRUE.equals(getIsdel()) handles all three states.
     */
    public Boolean getIsdel() {
        return isdel;
    }

    public void setIsdel(Boolean isdel) {
        this.isdel = isdel;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
