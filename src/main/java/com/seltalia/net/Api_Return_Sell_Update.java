/*
 * Sends a changed return order with the same field set as a new return: amount, actual quantity,
 * customer, ref and storage ids and a products JSON string, all under the return_sell code. The
 * request starts in the constructor and its reply is read as one OrderEntity.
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

public class Api_Return_Sell_Update extends Api_Base {

	// 退货单修改唯一编码
	public static final String ACT = "return_sell";

	// 退货单修改- - -param
	public static final String REFID = "refid";// 供货商Id
	public static final String STORAGEID = "storageid";// 仓库Id
	public static final String CUSTOMERID = "customerid";// 客户帐号ID
	public static final String PRODUCTS = "products"; // 商品Id
	public static final String BALANCE = "balance";// 实际数量
	public static final String AMOUNT = "amount";// 订单总金额

	/**
	 * @param amount --总价
	 * @param balance --实际数量
	 * @param customerid --客户帐号
	 * @param refid --客户Id
	 * @param storageid --仓库Id
	 * @param products
	 * @param iConnectListener
	 */
	public Api_Return_Sell_Update(float amount, float balance, UUID customerid, UUID refid, UUID storageid, String products,
			INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);
		// A JSONException from any put is only printed; construction goes on and the request is
		// sent with whatever keys were put.
		try {
			map.put(AMOUNT, amount);
			map.put(BALANCE, balance);
			map.put(CUSTOMERID, customerid);
			map.put(REFID, refid);
			map.put(STORAGEID, storageid);
			map.put(PRODUCTS, products);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Must follow the puts: param is a string snapshot of the map at this point.
		params.put("param", map.toString());

		BaseNetConnection connect = new BaseNetConnection(OrderEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}
}
