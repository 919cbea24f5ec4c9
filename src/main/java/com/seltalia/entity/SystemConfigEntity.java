package com.seltalia.entity;

import com.seltalia.entity.base.SystemConfigModel;

import java.util.List;

import utils.EntityUtil;

public class SystemConfigEntity extends SystemConfigModel {

    private static List<SystemConfigEntity> getEntityList(String jsonData) {
        return EntityUtil.createEntityList(jsonData,
                SystemConfigEntity.class);
    }

    public static String getSystemConfigAbout(String jsonData, int code) {
        new StringBuilder();

        List<?> lists = getEntityList(jsonData);
        SystemConfigEntity entity = null;
        // Stops at the first matching code. With no match, the loop ends on the last entry and
        // that value is returned.
        for (int i = 0; i < lists.size(); i++) {
            entity = (SystemConfigEntity) lists.get(i);
            if (code == entity.getCode()) {
                break;
            }
        }
        return entity.getValue();
    }
}
