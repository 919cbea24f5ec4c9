/*
 * Holds a warehouse record: ID, owner, alias, address, remark and a default flag, each a public
 * field with a getter and setter.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.UUID;

/**
 * 仓库
 */
public class StorageModel extends BaseEntity {

    /** 仓库ID */
    public UUID storageid;

    /** 所属主体 */
    public UUID refid;

    /** 名称 */
    public String alias;

    /** 地址 */
    public String address;

    /** 备注 */
    public String remark;

    /** 是否默认仓库 */
    public Boolean isdefault;

    public UUID getStorageid() {
        return storageid;
    }

    public void setStorageid(UUID storageid) {
        this.storageid = storageid;
    }

    /**
     * refid names the owning entity; the owner's kind is not stored on this record.
     */
    public UUID getRefid() {
        return refid;
    }

    public void setRefid(UUID refid) {
        this.refid = refid;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Boolean wrapper, so a null throws NullPointerException when unboxed. Nothing here stops two
     * storages of one owner from both being marked default.
     */
    public Boolean getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(Boolean isdefault) {
        this.isdefault = isdefault;
    }
}
