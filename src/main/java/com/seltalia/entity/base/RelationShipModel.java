/*
 * Carries one relationship row as public fields with accessors: ids for the role, friend, group
 * and reference, display names, avatars, remarks, flags and timestamps. Most getters return the
 * stored value unchanged. getFriend_type and getCatalog substitute defaults for null, and
 * getCatalog also writes its default back into the field. A few accessor names differ from their
 * field or repeat another accessor, as noted where they occur.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * 数据库中RelationShip表结构
 */
public class RelationShipModel extends BaseEntity
{
    public String role_easemob;
    public UUID friend_roleid;
    public String role_name;
    public Boolean allow_search;
    public UUID roleid;
    public String signature;
    public String role_avatar;
    public String friend_easemob;
    public UUID relationshipid;
    public UUID refid;
    public Integer reftype;
    public UUID friendid;
    public UUID groupid;
    public String remark;
    public String description;
    /**
     * The Date getters return the stored object, so mutating a returned Date also changes this
     * record.
     */
    public Date crtime;
    public Date uptime;
    /**
     * isdel and allow_search are boxed Booleans, so they have three states: true, false and unset.
     */
    public Boolean isdel;
    public Integer state;
    public String friend_name;
    public Integer friend_type;
    public String friend_avatar;
    public String alias;
    public String name;
    public String catalog;

    public String getRole_easemob() {
        return role_easemob;
    }

    public void setRole_easemob(String role_easemob) {
        this.role_easemob = role_easemob;
    }

    public UUID getFriend_roleid() {
        return friend_roleid;
    }

    public void setFriend_roleid(UUID friend_roleid) {
        this.friend_roleid = friend_roleid;
    }

    public Boolean getAllow_search() {
        return allow_search;
    }

    /**
     * isAllow_search returns the same Boolean as getAllow_search, so both give null when the flag
     * is unset, and unboxing either one then throws NullPointerException.
     */
    public Boolean isAllow_search(){return allow_search;}

    public void setAllow_search(Boolean allow_search) {
        this.allow_search = allow_search;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public UUID getRoleid() {
        return roleid;
    }

    public void setRoleid(UUID roleid) {
        this.roleid = roleid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * The role_avatar field is read and written through getRoel_avatar and setRoel_avatar, so code
     * or tools that derive property names from accessors see roel_avatar, not role_avatar.
     */
    public String getRoel_avatar() {
        return role_avatar;
    }

    public void setRoel_avatar(String roel_avatar) {
        this.role_avatar = roel_avatar;
    }

    public String getFriend_easemob() {
        return friend_easemob;
    }

    public void setFriend_easemob(String friend_easemob) {
        this.friend_easemob = friend_easemob;
    }

    public UUID getRelationshipid() {
        return relationshipid;
    }

    public void setRelationshipid(UUID relationshipid) {
        this.relationshipid = relationshipid;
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

    public UUID getFriendid() {
        return friendid;
    }

    public void setFriendid(UUID friendid) {
        this.friendid = friendid;
    }

    public UUID getGroupid() {
        return groupid;
    }

    public void setGroupid(UUID groupid) {
        this.groupid = groupid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public Integer getFriend_type() {
        // A null friend_type is reported as 0 without changing the field, so an unset type and a
        // stored 0 look the same to callers while the field itself stays null.
        return friend_type==null?0:friend_type;
    }

    public void setFriend_type(Integer friend_type) {
        this.friend_type = friend_type;
    }

    public String getFriend_avatar() {
        return friend_avatar;
    }

    public void setFriend_avatar(String friend_avatar) {
        this.friend_avatar = friend_avatar;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCatalog() {
        // The null check stores an empty string back into catalog, so after the first call the
        // public field reads "" instead of null and later calls skip this branch. A non-null
        // value, including an empty one, is returned untouched.
        if (catalog==null) {
            catalog = "";
        }
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }
}
