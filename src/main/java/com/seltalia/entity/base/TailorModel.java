/*
 * Represents one cutting record as public fields with bean accessors on BaseEntity. It covers the
 * owning reference and its type, the product, fabric length, width and price, piece counts, draft
 * and history flags, and names and avatars for display. Every getter returns its field unchanged
 * except two: getReftype maps a null type to 0, and getImg maps a null image to an empty string.
 * Because no setter transforms its input, writing a public field directly and calling its setter
 * have the same effect.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

/**
 * 剪裁
 */
@SuppressWarnings("serial")
public class TailorModel extends BaseEntity {
	public UUID tailorid;
	/** 所属主体 */
	public UUID refid;
	/** 所属主体类型 */
	public Integer reftype;
	/** 产品ID */
	public UUID productid;
	public UUID tagetid;
	/** 裁床状态 */
	public Integer tailor_state;
	/** 每捆布的单价,(每捆金额合计) */
	public Float price;
	/** 裁剪件数 */
	public Integer total;
	/** 裁剪长度 */
	public Float material_length;
	/** 裁片宽度 */
	public Float material_width;
	/** 尾料 */
	public String material_residue;
	public Date crtime;
	public Date uptime;
	/** 状态 */
	public Integer state;
	/** 款式图片 */
	public String img;
	/** 头像 */
	public String avatar;
	/** 名称 */
	public String truename;

	/**
	 * 商品规格
	 */
	public String alias;
	/**
	 * 件数
	 */
	public Integer count;
	/**
	 * 物料数量
	 */
	public Integer material_count;
	/**
	 * 裁剪编号
	 */
	public Integer tailor_no;

	/**
	 * 是否草稿
	 */
	public Boolean draft;

	/**
	 * Boxed Boolean, so an unset value reads as null. Testing getIshistory() in an if throws on
	 * unboxing unless the field was set.
	 */
	public Boolean ishistory;

	/**
	 * 账户ID
	 */
	public UUID accountid;

	/**
	 * 店铺ID
	 */
	public UUID storeid;

	public String boss_truename;
	public String boss_avatar;
	/**
	 * 备注
	 */
	public String remark;
	//其他费用
	public Float other_fees;
	//经办人ID
	public UUID operator;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBoss_avatar() {
		return boss_avatar;
	}

	public void setBoss_avatar(String boss_avatar) {
		this.boss_avatar = boss_avatar;
	}

 
	public String getBoss_truename() {
		return boss_truename;
	}

	public void setBoss_truename(String boss_truename) {
		this.boss_truename = boss_truename;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getMaterial_count() {
		return material_count;
	}

	public void setMaterial_count(Integer material_count) {
		this.material_count = material_count;
	}

	/**
	 * Returns null when the draft flag was never set, so compare it against Boolean.TRUE rather
	 * than unboxing it.
	 */
	public Boolean getDraft() {
		return draft;
	}

	public void setDraft(Boolean draft) {
		this.draft = draft;
	}

	public UUID getTailorid() {
		return tailorid;
	}

	public void setTailorid(UUID tailorid) {
		this.tailorid = tailorid;
	}

	public UUID getRefid() {
		return refid;
	}

	public void setRefid(UUID refid) {
		this.refid = refid;
	}

	/**
	 * A missing reference type reads as 0, so the result can be compared with int codes directly.
	 * A stored 0 and an unset value cannot be told apart.
	 */
	public Integer getReftype() {
		if (null == reftype) {
			return 0;
		}
		return reftype;
	}

	public void setReftype(Integer reftype) {
		this.reftype = reftype;
	}

	public UUID getProductid() {
		return productid;
	}

	public void setProductid(UUID productid) {
		this.productid = productid;
	}

	public Integer getTailor_state() {
		return tailor_state;
	}

	public void setTailor_state(Integer tailor_state) {
		this.tailor_state = tailor_state;
	}

	/**
	 * Returns the nullable Float unchanged. Unlike SkuModel.getPrice, it applies no zero default.
	 */
	public Float getPrice() {
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	/**
	 * total and count are separate nullable Integers, and neither getter defaults to 0, so check
	 * both before doing arithmetic.
	 */
	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public Float getMaterial_length() {
		return material_length;
	}

	public void setMaterial_length(Float material_length) {
		this.material_length = material_length;
	}

	public Float getMaterial_width() {
		return material_width;
	}

	public void setMaterial_width(Float material_width) {
		this.material_width = material_width;
	}

	public String getMaterial_residue() {
		return material_residue;
	}

	public void setMaterial_residue(String material_residue) {
		this.material_residue = material_residue;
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

	/**
	 * An unset image becomes an empty string, so callers can concatenate it or test its length
	 * without a null check. A stored empty string comes back the same way.
	 */
	public String getImg() {
		if (null == img) {
			return "";
		}
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public UUID getAccountid() {
		return accountid;
	}

	public void setAccountid(UUID accountid) {
		this.accountid = accountid;
	}

	public UUID getStoreid() {
		return storeid;
	}

	public void setStoreid(UUID storeid) {
		this.storeid = storeid;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public Boolean getIshistory() {
		return ishistory;
	}

	public void setIshistory(Boolean ishistory) {
		this.ishistory = ishistory;
	}

	public UUID getTagetid() {
		return tagetid;
	}

	public void setTagetid(UUID tagetid) {
		this.tagetid = tagetid;
	}

	public Integer getTailor_no() {
		return tailor_no;
	}

	public void setTailor_no(Integer tailor_no) {
		this.tailor_no = tailor_no;
	}

	/**
	 * Nullable. Adding other_fees to price needs a null check on both, since neither getter
	 * supplies a default.
	 */
	public Float getOther_fees() {
		return other_fees;
	}

	public void setOther_fees(Float other_fees) {
		this.other_fees = other_fees;
	}

	public UUID getOperator() {
		return operator;
	}

	public void setOperator(UUID operator) {
		this.operator = operator;
	}
}
