/*
 * Submits a return order: the total amount, the actual quantity, the customer, ref and storage ids
 * and the products JSON string are packed into param under the return_sell code, and the request
 * is started as the constructor finishes, with the reply read as one OrderEntity.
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
 * 退货
 *
 */

public class Api_Return_Sell extends Api_Base {
	public static final String ACT = "return_sell";
	// 供货商或批发商id
	public static final String REFID = "refid";
	//	仓库ID
	public static final String STORAGEID = "storageid";
	//	客户帐号ID
	public static final String CUSTOMERID = "customerid";
	//	商品ID和购买数量
	public static final String PRODUCTS = "products";
	// 实际数量
	public static final String BALANCE = "balance";
	//	总金额
	public static final String AMOUNT = "amount";

	/**
	 * @param amount --总价
	 * @param balance --数量
	 * @param customerid --客户帐号
	 * @param refid --客户Id
	 * @param storageid --仓库Id
	 * @param products
	 * @param iConnectListener
	 */
	public Api_Return_Sell(float amount, float balance, UUID customerid, UUID refid, UUID storageid, String products,
			INetConnection.iConnectListener iConnectListener) {

		params.put("unique", ACT);
		// If any put throws, the stack trace is printed and the keys put before it are still sent.
		try {
			map.put(AMOUNT, amount);
			map.put(BALANCE, balance);
			map.put(CUSTOMERID, customerid);
			map.put(REFID, refid);
			map.put(STORAGEID, storageid);
			// products is put as a string, so the caller supplies it already serialized.
			map.put(PRODUCTS, products);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("param", map.toString());

		BaseNetConnection connect = new BaseNetConnection(OrderEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}
}
