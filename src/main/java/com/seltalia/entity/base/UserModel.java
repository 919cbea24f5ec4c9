/*
 * Holds one user record as public fields, each tagged with a DatabaseAnnotation type string such
 * as " CHAR(36) ", " INTEGER " or " DATE ", plus a getter and setter for each field. Most
 * accessors pass values straight through, but several getters replace a missing value with a
 * default: some only in what they return, others by writing the default back into the field. So
 * reading a value can change the object, and what toString prints depends on which of those
 * getters ran first. toString reads the raw fields, never the getters, and hides the two access
 * tokens and pwd.
 */
package com.seltalia.entity.base;

import android.text.TextUtils;

import annotations.DatabaseAnnotation;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * Fields are public, so callers can bypass every getter default below by reading a field directly,
 * and the raw value may then be null.
 */
public class UserModel extends BaseEntity {

    /**
     * UUID fields carry a CHAR(36) type string, which matches the 36-character text form of a UUID
     * such as 123e4567-e89b-12d3-a456-426614174000.
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " CHAR(36) ")
    public UUID roleid;

    /**
     * May hold null; getReftype turns that into 0 for callers but leaves this field null.
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " INTEGER ")
    public Integer reftype;

    @DatabaseAnnotation.IDatabaseAnnotation(type = " INTEGER ")
    public Integer role_no;

    @DatabaseAnnotation.IDatabaseAnnotation(type = " CHAR(36) ")
    public UUID groupid;

    @DatabaseAnnotation.IDatabaseAnnotation(type = " CHAR(36) ")
    public UUID jpushid;

    /**
     * 非正式人员的状态显示
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " BOOLEAN ")
    public Boolean show_truename;

    /**
     * 昵称
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String nickname;

    /**
     *  头像
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String avatar;

    /**
     * 邮箱
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String mail;

    // 地址
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String address;

    /**
     * 门牌号
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String suite;

    /**
     * 店铺
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String store_number;
    /**
     * These accessors appear before def_storage is declared further down, which Java allows
     * because instance methods can refer to fields in any order.
     */
    public UUID getDef_storage() {
        return def_storage;
    }

    public void setDef_storage(UUID def_storage) {
        this.def_storage = def_storage;
    }

    /**
     * 市场
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " INTEGER ")
    public Integer market_code;
    /**
     * 楼层
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " INTEGER ")
    public Integer floor_code;
    /**
     * 区域
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " INTEGER ")
    public Integer district_code;
    /**
     * One of six fields that toString leaves out, along with store_number, market_code,
     * floor_code, district_code and def_storage.
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " DATE ")
    public Date online_time;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " CHAR(36) ")
    public UUID refid;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " CHAR(36) ")
    public UUID storeid;

    /**
     * Not printed by toString, so its value can only be seen through getDef_storage or the field
     * itself.
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " CHAR(36) ")
    public UUID def_storage;

    /**
     * 个人介绍
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String signature;

    /**
     * Unlike scale_code and specialty_code, a null here reaches the caller unchanged through
     * getArea_code.
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " INTEGER ")
    public Integer area_code;

    /**
     * Null is allowed here; getScale_code and getSpecialty_code report it as 0.
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " INTEGER ")
    public Integer scale_code;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " INTEGER ")
    public Integer specialty_code;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " FLOAT ")
    public Float sell_amount;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " DATE ")
    public Date crtime;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " DATE ")
    public Date uptime;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " INTEGER ")
    public Integer state;
    /**
     * getIsfreeze returns this as it is, so unboxing a null into a primitive boolean throws
     * NullPointerException.
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " BOOLEAN ")
    public Boolean isfreeze;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " CHAR(36) ")
    public UUID accountid;

    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String account;

    /**
     * 真实姓名
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String truename;

    /**
     * 生日
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " DATE ")
    public Date birthday;

    /**
     * true 表示 男
     * false 表示 女
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " BOOLEAN ")
    public Boolean gender;

    /**
     * QQ授权令牌
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String access_token_qq;

    /**
     * 微信授权令牌
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String access_token_wx;

    /**
     * toString never prints this value, only *** when it is set.
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String pwd;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " CHAR(36) ")
    public UUID defid;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " CHAR(36) ")
    public UUID token;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String auth;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " VARCHAR(1) ")
    public String easemob_account;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " INTEGER ")
    public Integer account_reftype;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " CHAR(36) ")
    public UUID tagid;
    @DatabaseAnnotation.IDatabaseAnnotation(type = " INTEGER ")
    public Integer online_status;
    /**
     * getAllow_search gives no default, so an unset flag comes back as null.
     */
    @DatabaseAnnotation.IDatabaseAnnotation(type = " BOOLEAN ")
    public Boolean allow_search;  // 是否允许搜索到自己


    public UUID getRoleid() {
        return roleid;
    }

    public void setRoleid(UUID roleid) {
        this.roleid = roleid;
    }

    /**
     * Autoboxing turns the literal 0 into an Integer, and nothing is stored, so toString still
     * prints reftype=null after this call.
     */
    public Integer getReftype() {
        return reftype == null ? 0 : reftype;
    }

    public void setReftype(Integer reftype) {
        this.reftype = reftype;
    }

    public Integer getRole_no() {
        return role_no;
    }

    public void setRole_no(Integer role_no) {
        this.role_no = role_no;
    }

    public UUID getGroupid() {
        return groupid;
    }

    public void setGroupid(UUID groupid) {
        this.groupid = groupid;
    }

    public UUID getJpushid() {
        return jpushid;
    }

    public void setJpushid(UUID jpushid) {
        this.jpushid = jpushid;
    }

    public Boolean getShow_truename() {
        return show_truename;
    }

    public void setShow_truename(Boolean show_truename) {
        this.show_truename = show_truename;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a null address is replaced and stored as
     * "" while a non-empty one is returned unchanged.
     */
    public String getAddress() {
        if (!TextUtils.isEmpty(this.address)) {
            return this.address;
        } else {
            // Writing back means later reads, and toString, see "" instead of null; for example a
            // null address first prints address='null' and, after this call, address=''.
            this.address = "";
        }
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSuite() {
        return suite;
    }

    public void setSuite(String suite) {
        this.suite = suite;
    }

    /**
     * Same pattern as getAddress: a null or empty signature is stored and returned as "", so the
     * caller never receives null.
     */
    public String getSignature() {
        if (!TextUtils.isEmpty(this.signature)) {
            return this.signature;
        } else {
            this.signature = "";
        }
        return this.signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Integer getArea_code() {
        return area_code;
    }

    public void setArea_code(Integer area_code) {
        this.area_code = area_code;
    }

    /**
     * intValue unboxes and the result is boxed again as an Integer; a null field yields 0 but the
     * field itself stays null.
     */
    public Integer getScale_code() {
        return scale_code == null ? 0 : scale_code.intValue();
    }

    public void setScale_code(Integer scale_code) {
        this.scale_code = scale_code;
    }

    /**
     * Reports null as 0 without storing it, unlike getGender, which stores its default.
     */
    public Integer getSpecialty_code() {
        return specialty_code == null ? 0 : specialty_code.intValue();
    }

    public void setSpecialty_code(Integer specialty_code) {
        this.specialty_code = specialty_code;
    }

    public Float getSell_amount() {
        return sell_amount;
    }

    public void setSell_amount(Float sell_amount) {
        this.sell_amount = sell_amount;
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

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getIsfreeze() {
        return isfreeze;
    }

    public void setIsfreeze(Boolean isfreeze) {
        this.isfreeze = isfreeze;
    }

    public UUID getAccountid() {
        return accountid;
    }

    public void setAccountid(UUID accountid) {
        this.accountid = accountid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * A null or empty truename is written back as "", so this getter never returns null and
     * changes what toString prints.
     */
    public String getTruename() {
        if (!TextUtils.isEmpty(this.truename)) {
            return this.truename;
        } else {
            this.truename = "";
        }
        return this.truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    /**
     * A null gender is set to true and kept, so after one read the field is no longer null and
     * toString prints gender=true.
     */
    public Boolean getGender() {
        if (null == this.gender) {
            this.gender = true;
        }
        return this.gender;
    }

    public void setGender(Boolean gender) {
        this.gender = gender;
    }

    public String getAccess_token_qq() {
        return access_token_qq;
    }

    public void setAccess_token_qq(String access_token_qq) {
        this.access_token_qq = access_token_qq;
    }

    public String getAccess_token_wx() {
        return access_token_wx;
    }

    public void setAccess_token_wx(String access_token_wx) {
        this.access_token_wx = access_token_wx;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public UUID getDefid() {
        return defid;
    }

    public void setDefid(UUID defid) {
        this.defid = defid;
    }

    public UUID getToken() {
        return token;
    }

    public void setToken(UUID token) {
        this.token = token;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getEasemob_account() {
        return easemob_account;
    }

    public void setEasemob_account(String easemob_account) {
        this.easemob_account = easemob_account;
    }

    public Integer getAccount_reftype() {
        return account_reftype;
    }

    public void setAccount_reftype(Integer account_reftype) {
        this.account_reftype = account_reftype;
    }

    public UUID getTagid() {
        return tagid;
    }

    public void setTagid(UUID tagid) {
        this.tagid = tagid;
    }

    public Integer getOnline_status() {
        return online_status;
    }

    public void setOnline_status(Integer online_status) {
        this.online_status = online_status;
    }

    public Boolean getAllow_search() {
        return allow_search;
    }

    public void setAllow_search(Boolean allow_search) {
        this.allow_search = allow_search;
    }

    public String getStore_number() {
        return store_number;
    }

    public void setStore_number(String store_number) {
        this.store_number = store_number;
    }

    /**
     * market_code and floor_code both default to 0 in their getters only; the fields stay null.
     */
    public Integer getMarket_code() {
        return market_code == null ? 0 : market_code;
    }

    public void setMarket_code(Integer market_code) {
        this.market_code = market_code;
    }

    public Integer getFloor_code() {
        return floor_code == null ? 0 : floor_code;
    }

    public void setFloor_code(Integer floor_code) {
        this.floor_code = floor_code;
    }

    /**
     * No default here, so callers that unbox district_code must check for null, unlike market_code
     * and floor_code.
     */
    public Integer getDistrict_code() {
        return district_code;
    }

    public void setDistrict_code(Integer district_code) {
        this.district_code = district_code;
    }

    public Date getOnline_time() {
        return online_time;
    }

    public void setOnline_time(Date online_time) {
        this.online_time = online_time;
    }

    public UUID getRefid() {
        return refid;
    }

    public void setRefid(UUID refid) {
        this.refid = refid;
    }

    public UUID getStoreid() {
        return storeid;
    }

    public void setStoreid(UUID storeid) {
        this.storeid = storeid;
    }

    @Override
    public String toString() {
        // Concatenating a null String prints the text null, so an unset pwd appears as pwd='null'
        // and a set one as pwd='***'; the two tokens behave the same way, while every other
        // printed field shows its raw value.
        return "UserModel{" +
                "roleid=" + roleid +
                ", reftype=" + reftype +
                ", role_no=" + role_no +
                ", groupid=" + groupid +
                ", jpushid=" + jpushid +
                ", show_truename=" + show_truename +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", mail='" + mail + '\'' +
                ", address='" + address + '\'' +
                ", suite='" + suite + '\'' +
                ", signature='" + signature + '\'' +
                ", area_code=" + area_code +
                ", scale_code=" + scale_code +
                ", specialty_code=" + specialty_code +
                ", sell_amount=" + sell_amount +
                ", crtime=" + crtime +
                ", uptime=" + uptime +
                ", state=" + state +
                ", isfreeze=" + isfreeze +
                ", accountid=" + accountid +
                ", account='" + account + '\'' +
                ", truename='" + truename + '\'' +
                ", birthday=" + birthday +
                ", gender=" + gender +
                ", access_token_qq='" + (access_token_qq == null ? null : "***") + '\'' +
                ", access_token_wx='" + (access_token_wx == null ? null : "***") + '\'' +
                ", pwd='" + (pwd == null ? null : "***") + '\'' +
                ", defid=" + defid +
                ", refid=" + refid +
                ", token=" + token +
                ", auth='" + auth + '\'' +
                ", easemob_account='" + easemob_account + '\'' +
                ", account_reftype=" + account_reftype +
                ", tagid=" + tagid +
                ", online_status=" + online_status +
                ", allow_search=" + allow_search +
                ", storeid=" + storeid +
                '}';
    }
}
