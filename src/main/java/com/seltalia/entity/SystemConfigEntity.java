/*
 * Looks up one configuration value by numeric code in a JSON array of config entries.
 */
package com.seltalia.entity;

import com.seltalia.entity.base.SystemConfigModel;

import java.util.List;

import utils.EntityUtil;

public class SystemConfigEntity extends SystemConfigModel {

    /**
     * Private, so entries are reached only through getSystemConfigAbout.
     */
    private static List<SystemConfigEntity> getEntityList(String jsonData) {
        return EntityUtil.createEntityList(jsonData,
                SystemConfigEntity.class);
    }

    public static String getSystemConfigAbout(String jsonData, int code) {
        new StringBuilder();

        // The JSON is parsed into a fresh list on every call, so each lookup reparses the whole
        // array.
        List<?> lists = getEntityList(jsonData);
        SystemConfigEntity entity = null;
        // The first entry with the code gives the value; with none, there is no value (null).
        for (int i = 0; i < lists.size(); i++) {
            entity = (SystemConfigEntity) lists.get(i);
            if (code == entity.getCode()) {
                return entity.getValue();
            }
        }
        return null;
    }
}
