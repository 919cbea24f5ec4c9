/*
 * Holds one SKU row of a product as public fields with bean accessors, on top of OptionModel,
 * whose reference, type, timestamp, deletion and state accessors it overrides to use the fields
 * declared here. Most getters return the field unchanged. getSize_code and getPrice return zero in
 * place of null. getSize_value, when no size text is stored, gets a label by passing the null-safe
 * size code to Config.getOptionStr.
 */
package com.seltalia.entity.base;

import com.seltalia.config.Config;

import java.util.Date;
import java.util.UUID;

/**
 * 款式
 */
@SuppressWarnings("serial")
public class SkuModel extends OptionModel {

	public UUID id;
	/** skuid */
	public UUID skuid;
	/**
	 * 规格
	 */
	public String alias;
	/** 货号 */
	public long sku_no;

	/** 颜色 */
	public String color_value;
	/** 状态 */
	public Integer state;
	/** 是否删除 */
	public Boolean isdel;

	/** 颜色 */
	public Integer color_code;

	public Date crtime;
	public Date uptime;
	/**
	 * Nullable. getSize_code reports a missing code as 0, and getSize_value falls back on that
	 * code when size_value is absent.
	 */
	public Integer size_code;
	/**
	 * When left null, getSize_value derives the label from the size code rather than returning
	 * null.
	 */
	public String size_value;
	/** 数量 */
	public int count;
	/** 合同数量 */
	public Integer tb_count;
	/** 外键 */
	public UUID refid;
	/** 外键 */
	public Integer reftype;

	/** 产品私有id */
	public UUID productid;
	/** 进货价格(单价) */
	public Float price;
	/**
	 * 关联的样板、进货sku
	 */
	public UUID list_skuid;

	public String img;
 

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public UUID getProductid() {
		return productid;
	}

	public void setProductid(UUID productid) {
		this.productid = productid;
	}

	public long getSku_no() {
		return sku_no;
	}

	public void setSku_no(long sku_no) {
		this.sku_no = sku_no;
	}

	public String getColor_value() {
		return color_value;
	}

	public void setColor_value(String color_value) {
		this.color_value = color_value;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public UUID getSkuid() {
		return skuid;
	}

	public void setSkuid(UUID skuid) {
		this.skuid = skuid;
	}

	/**
	 * Overrides the OptionModel accessor, so code holding this object as an OptionModel reads this
	 * class's refid field.
	 */
	@Override
	public UUID getRefid() {
		return refid;
	}

	@Override
	public void setRefid(UUID refid) {
		this.refid = refid;
	}

	@Override
	public Integer getReftype() {
		return reftype;
	}

	@Override
	public void setReftype(Integer reftype) {
		this.reftype = reftype;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public Integer getColor_code() {
		return color_code;
	}

	public void setColor_code(Integer color_code) {
		this.color_code = color_code;
	}

	/**
	 * An unset size code comes back as 0, so callers can unbox the result without a null check; a
	 * stored 0 and a missing code look the same.
	 */
	public Integer getSize_code() {
		if (null == size_code) {
			return 0;
		}
		return size_code;
	}

	public void setSize_code(Integer size_code) {
		this.size_code = size_code;
	}

	/**
	 * Returns 0f for an unset purchase price, so a product such as price times count stays defined
	 * instead of throwing on unboxing.
	 */
	public Float getPrice() {
		if (null == price) {
			return 0f;
		}
		return price;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	@Override
	public Date getCrtime() {
		return crtime;
	}

	@Override
	public void setCrtime(Date crtime) {
		this.crtime = crtime;
	}

	@Override
	public Date getUptime() {
		return uptime;
	}

	@Override
	public void setUptime(Date uptime) {
		this.uptime = uptime;
	}

	@Override
	public Boolean getIsdel() {
		return isdel;
	}

	@Override
	public void setIsdel(Boolean isdel) {
		this.isdel = isdel;
	}

	@Override
	public Integer getState() {
		return state;
	}

	@Override
	public void setState(Integer state) {
		this.state = state;
	}

	/**
	 * Prefers the stored text and only looks up a label when it is null. For example, size_code 3
	 * with size_value null returns Config.getOptionStr(3), and with both null the lookup uses code
	 * 0. An empty string is returned as is, with no lookup.
	 */
	public String getSize_value() {
		if (null == size_value) {
			return Config.getOptionStr(getSize_code());
		}
		return size_value;
	}

	public void setSize_value(String size_value) {
		this.size_value = size_value;
	}

}
