/*
 * Carries one row of an aggregated statistics result (counts, amounts, operator and customer
 * details) as public fields on BaseEntity, with bean accessors for reading. Several getters turn a
 * null numeric field into zero. The Str methods format those null-safe values through TextUtil for
 * display, so the formatter never receives null. Primitive int fields default to 0 when a row
 * omits them, while Integer and Double fields without a guard can return null.
 */
package com.seltalia.entity.base;

import com.seltalia.base.BaseEntity;

import java.util.Date;
import java.util.UUID;

import utils.TextUtil;

public class StatisticsCapitalModel extends BaseEntity {
	// 该时间段总入库库存量
	public Integer count;
	// 账号
	public String account;
	// 操作人名称
	public String truename;
	// 操作数量(采购数量，入库次数)
	public int total;
	public Date crtime;
	// 商品款式
	public String alias;
	// 客户电话
	public String phone;
	// 客户名称
	public String name;
	// cid
	public UUID customerid;
	// 最低利润率
	public Integer margin;
	// 成本
	public Double cost;
	// 单价
	public Double price;
	// 进货颜色
	public String colors;
	// 进货尺码
	public String sizes;
	// 进货平均价
	public Double avg_price;
	// 进货金额
	public Double receive;
	// 物料数量
	public Integer materials_count;
	// 经办人(roleid)
	public UUID roleid;
	// 单据金额
	public Double bill_amount;
	// 总采购件数(单款核算)
	public int buy_count;
	// 总销售金额(总支出金额)
	public Double sell_amount;
	// 销售日志ID
	public UUID refid;
	// 总销售件数(单款核算、店铺销售)
	public int sell_count;
	// 采购件数(店铺销售)
	public Integer purchase_count;
	// 退款件数(店铺销售)
	public int return_count;
	// 单据件数合计
	public int order_count;
	// 商品数量
	public Integer product_count;
	// 总支出金额
	public Double amount;
	// sku数量
	public Integer sku_count;
	//库存差异金额
	public Double differ_amount;
	//调入金额
	public Double in_amount;
	//变价金额
	public Double margin_amount;
	//调出金额
	public Double out_amount;
	
	/**
	 * Returns 0 when sku_count was never filled. It can only be filled through the public field,
	 * because no setter for it exists here.
	 */
	public Integer getSku_count() {
		if (null == sku_count) {
			return 0;
		}
		return sku_count;
	}

	public Double getReceive() {
		return receive;
	}

	public void setReceive(Double receive) {
		this.receive = receive;
	}

	/**
	 * Primitive, so a row without sell_count reads as 0 rather than null.
	 */
	public int getSell_count() {
		return sell_count;
	}

	public void setSell_count(int sell_count) {
		this.sell_count = sell_count;
	}

	public Double getBill_amount() {
		return bill_amount;
	}

	public void setBill_amount(Double bill_amount) {
		this.bill_amount = bill_amount;
	}

	/**
	 * An unset sell_amount reads as 0.0, so getSell_amountStr and arithmetic callers can unbox it
	 * safely.
	 */
	public Double getSell_amount() {
		if (null == sell_amount) {
			return 0.0;
		}
		return sell_amount;
	}

	/**
	 * Formats the null-safe amount. For example, sell_amount null reaches TextUtil.formatNumber as
	 * 0.0, never as null.
	 */
	public String getSell_amountStr() {
		return TextUtil.formatNumber(getSell_amount());
	}

	public void setSell_amount(Double sell_amount) {
		this.sell_amount = sell_amount;
	}

	/**
	 * Returns 0 for a missing materials count, so sums over rows need no null check.
	 */
	public Integer getMaterials_count() {
		if (null == materials_count) {
			return 0;
		}
		return materials_count;
	}

	public void setMaterials_count(Integer materials_count) {
		this.materials_count = materials_count;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * Passes the primitive total, which is 0 when unset, to TextUtil.setUnitCount for display.
	 */
	public String getTotalStr() {
		return TextUtil.setUnitCount(getTotal());
	}

	/**
	 * Goes through getCount, so a null count is formatted as 0 instead of failing on unboxing.
	 */
	public String getCountFormatStr() {
		return TextUtil.setUnitCount(getCount());
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Double getAvg_price() {
		return avg_price;
	}

	public void setAvg_price(Double avg_price) {
		this.avg_price = avg_price;
	}

	public Integer getMargin() {
		return margin;
	}

	public void setMargin(Integer margin) {
		this.margin = margin;
	}

	/**
	 * An unset cost reads as 0.0. cost has this guard, but price and avg_price do not, so those
	 * two can still return null.
	 */
	public Double getCost() {
		if (null == cost) {
			return 0.0;
		}
		return cost;
	}

	public void setCost(Double cost) {
		this.cost = cost;
	}

	public String getSizes() {
		return sizes;
	}

	public void setSizes(String sizes) {
		this.sizes = sizes;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getColors() {
		return colors;
	}

	public void setColors(String colors) {
		this.colors = colors;
	}

	public Date getCrtime() {
		return crtime;
	}

	public void setCrtime(Date crtime) {
		this.crtime = crtime;
	}

	public int getOrder_count() {
		return order_count;
	}

	public void setOrder_count(int order_count) {
		this.order_count = order_count;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getBuy_count() {
		return buy_count;
	}

	public void setBuy_count(int buy_count) {
		this.buy_count = buy_count;
	}

	public UUID getCustomerid() {
		return customerid;
	}

	public void setCustomerid(UUID customerid) {
		this.customerid = customerid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public UUID getRefid() {
		return refid;
	}

	public void setRefid(UUID refid) {
		this.refid = refid;
	}

	public int getReturn_count() {
		return return_count;
	}

	public void setReturn_count(int return_count) {
		this.return_count = return_count;
	}

	public Integer getProduct_count() {
		if (null == product_count) {
			return 0;
		}
		return product_count;
	}

	public void setProduct_count(Integer product_count) {
		this.product_count = product_count;
	}

	/**
	 * No null guard here: unboxing the result into an int throws NullPointerException when
	 * purchase_count is unset.
	 */
	public Integer getPurchase_count() {
		return purchase_count;
	}

	public void setPurchase_count(Integer purchase_count) {
		this.purchase_count = purchase_count;
	}

	/**
	 * Returns 0.0 when amount is null, and getAmountStr formats this same null-safe value.
	 */
	public Double getAmount() {
		if (null == amount) {
			return 0.0;
		}
		return amount;
	}

	public String getAmountStr() {
		return TextUtil.formatNumber(getAmount());
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	/**
	 * Here count is an Integer, unlike the primitive total, and this getter supplies 0 when it is
	 * null.
	 */
	public Integer getCount() {
		if (null == count) {
			return 0;
		}
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public UUID getRoleid() {
		return roleid;
	}

	public void setRoleid(UUID roleid) {
		this.roleid = roleid;
	}

	/**
	 * This and the following amount getters return the field unchanged, null included.
	 */
	public Double getDiffer_amount() {
		return differ_amount;
	}

	public void setDiffer_amount(Double differ_amount) {
		this.differ_amount = differ_amount;
	}

	public Double getIn_amount() {
		return in_amount;
	}

	public void setIn_amount(Double in_amount) {
		this.in_amount = in_amount;
	}

	public Double getMargin_amount() {
		return margin_amount;
	}

	public void setMargin_amount(Double margin_amount) {
		this.margin_amount = margin_amount;
	}

	public Double getOut_amount() {
		return out_amount;
	}

	public void setOut_amount(Double out_amount) {
		this.out_amount = out_amount;
	}
 
	
}
