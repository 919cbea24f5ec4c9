/*
 * Holds one system setting as a code and value pair, each a public field with a getter and setter.
 * value is kept as text whatever kind of setting it holds.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

/**
 * 系统配置
 */
public class SystemConfigModel extends BaseEntity {

    /** 配置编号 */
    public Integer code;

    /** 配置值 */
    public String value;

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
}
