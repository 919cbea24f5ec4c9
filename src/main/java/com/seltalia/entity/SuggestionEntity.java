/*
 * Holds one process-wide suggestion record. Unlike UserEntity, getEntity never loads from the
 * database and returns null until setEntity or updateEntity runs. updateEntity is the only path
 * that saves the record.
 */
package com.seltalia.entity;

import com.seltalia.entity.base.SuggestionModel;

import utils.EntityUtil;

public class SuggestionEntity extends SuggestionModel {
    /**
     * 单例
     */
    private volatile static SuggestionEntity entity;

    /**
     * 清除缓存的实例
     */
    public static void clearEntity() {
        entity = null;
    }

    /**
     * 得到单一实例
     */
    public static SuggestionEntity getEntity() {
        return entity;
    }

    /**
     * 直接设置成单例
     */
    public static void setEntity(SuggestionEntity entity) {
        SuggestionEntity.entity = entity;
    }

    /**
     * 用 json 创建或填充单例并保存到数据库
     */
    public static synchronized boolean updateEntity(String jsonData) {
        try {
            if (entity == null) {
                entity = EntityUtil.createEntity(jsonData,
                        SuggestionEntity.class);
            } else {
                entity.fill(jsonData);
            }
            // Returns whether the insert succeeded. A parse or storage exception is printed and
            // gives false, and the instance created or filled so far stays cached.
            return entity.getSqliteMapping().insertSingle();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
