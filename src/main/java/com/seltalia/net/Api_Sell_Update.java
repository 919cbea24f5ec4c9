/*
 * Updates an existing sell order: the order id, total balance, send_mode sharing flag, storage id
 * and a products JSON string go into param under the sell_update code, and the request is started
 * from the constructor with the reply typed only as Object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 实取单更新
 *
 */
public class Api_Sell_Update extends Api_Base {
	// 租单修改唯一编码
	public static final String ACT = "sell_update";
	//	租单ID
	public static final String SELLID = "sellid";
	//	仓库ID
	public static final String STORAGEID = "storageid";
	//	买单ID和购买数量
	//	[{"productid":"062d67f4-3271-4bab-b9b5-14b384f0f719","count":2}]
	public static final String PRODUCTS = "products";
	// 实际数量
	public static final String BALANCE = "balance";
	// 是否同意分享给其他人随机为0 不同意，1同意
	public static final String SEND_MODE = "send_mode";

	/**
	 * @param sellid --租单Id
	 * @param balance --总金额
	 * @param send_mode --是否同意分享
	 * @param storageid --仓库id
	 * @param products
	 * @param iConnectListener
	 */
	public Api_Sell_Update(UUID sellid, float balance, int send_mode, UUID storageid, String products, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);
		try {
			map.put(SELLID, sellid);
			map.put(BALANCE, balance);
			// send_mode is a primitive int here, so unlike Api_Sell_Add it cannot be null.
			map.put(SEND_MODE, send_mode);
			map.put(STORAGEID, storageid);
			// products must already be a JSON array string such as the one shown on the PRODUCTS
			// field; it is put as plain text.
			map.put(PRODUCTS, products);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());

		BaseNetConnection connect = new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}
}
