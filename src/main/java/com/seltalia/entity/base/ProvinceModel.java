/*
 * Region tree node keyed by code and valued by its value field, with children kept in childList.
 */
package com.seltalia.entity.base;

import java.util.ArrayList;
import java.util.List;

import obj.DefaultIKeyValue;

public class ProvinceModel extends DefaultIKeyValue
{
    public String code;
    public int parentcode;
    public int level;
    public String value;
    public String notes;
    public List<ProvinceModel> childList = new ArrayList<>();

    public ProvinceModel() {
        // getKey and getValue are overridden below, so the strings passed up here are not what
        // they return.
        super("", "");
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getKey() {
        return code;
    }

    @Override
    public List<ProvinceModel> getChildList() {
        return childList;
    }
}
