/*
 * Asks for the remaining fabric of one product: the product id is sent under productid with the
 * purchase_residue code, and the request starts immediately on construction.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.TailorEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 库存流转详情(剩余面料情况)
 */
public class Api_Residue extends Api_Base {

	// 剩余面料唯一编码
	public static final String ACT = "purchase_residue";

	// 剩余面料---param
	public static final String PRODUCTID = "productid"; // 商品Id

	public Api_Residue(UUID productid, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);

		try {
			map.put(PRODUCTID, productid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());

		// The reply is read as a list of TailorEntity rather than a single object.
		BaseNetConnection connect = new BaseNetConnection(TailorEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}
}
