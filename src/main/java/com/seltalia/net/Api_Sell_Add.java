/*
 * Creates a sell order: the paid balance, customer, ref and storage ids, the send_mode sharing
 * flag and a products JSON string go into param under the sell_add code, and the constructor
 * starts the request at once, reading the reply as one OrderEntity.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.OrderEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 货单添加
 * 
 */
public class Api_Sell_Add extends Api_Base {
	public static final String ACT = "sell_add";
	// 供货商或批发商id
	public static final String REFID = "refid";
	//	仓库ID
	public static final String STORAGEID = "storageid";
	//	客户帐号ID
	public static final String CUSTOMERID = "customerid";
	//	商品ID和购买数量
	public static final String PRODUCTS = "products";
	// 实取总金额
	public static final String BALANCE = "balance";
	// 是否同意分享给其他人随机为0 不同意，1同意
	public static final String SEND_MODE = "send_mode";

	/**
	 * @param balance --支付金额
	 * @param customerid --客户帐号Id
	 * @param refid --销售订单主体id
	 * @param send_mode --是否已同意分享给其他人随机为0 不同意，1同意
	 * @param storageid --仓库Id
	 * @param products
	 * @param iConnectListener
	 */
	public Api_Sell_Add(Float balance, UUID customerid, UUID refid, Integer send_mode, UUID storageid, String products,
			INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);
		// Boxed Float and Integer parameters let callers pass null for balance or send_mode; each
		// value is put as given.
		try {
			map.put(BALANCE, balance);
			map.put(CUSTOMERID, customerid);
			map.put(REFID, refid);
			// send_mode is 0 to refuse and 1 to agree to sharing with others.
			map.put(SEND_MODE, send_mode);
			map.put(STORAGEID, storageid);
			map.put(PRODUCTS, products);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());

		BaseNetConnection connect = new BaseNetConnection(OrderEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}
}
