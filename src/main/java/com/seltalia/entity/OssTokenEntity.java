package com.seltalia.entity;

import com.seltalia.base.BaseEntity;

import java.util.Date;

/**
 * STS token for Aliyun OSS uploads, kept as a singleton until it expires.
 */
public class OssTokenEntity extends BaseEntity {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    /** 过期时间 */
    public Date expiration;

    /**
     * 单例
     */
    private volatile static OssTokenEntity entity;

    /**
     * 得到单一实例
     */
    public static OssTokenEntity getEntity() {
        return entity;
    }

    /**
     * 直接设置成单例
     */
    public static void setEntity(OssTokenEntity entity) {
        OssTokenEntity.entity = entity;
    }
}
