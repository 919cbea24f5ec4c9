package com.hugh.baselibrary.entity;

import org.json.JSONObject;

/**
 * Server configuration; c90000 is the configuration time sent back in the request headers.
 */
public class ConfigEntity {

    private static ConfigEntity configEntity = new ConfigEntity();

    public String c90000;

    public static ConfigEntity getConfigEntity() {
        return configEntity;
    }

    /**
     * A null object leaves the current configuration.
     */
    public static void setConfigEntity(JSONObject json) {
        if (json == null) {
            return;
        }
        ConfigEntity entity = new ConfigEntity();
        entity.c90000 = json.optString("c90000", null);
        configEntity = entity;
    }
}
