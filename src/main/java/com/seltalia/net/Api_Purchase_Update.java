/*
 * Sends edits to an existing purchase record: other fees, the factorys and materials JSON strings,
 * and the record id are packed into param under the purchase_update code, and the request starts
 * in the constructor.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.PurchaseEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 修改采购记录
 */
public class Api_Purchase_Update extends Api_Base {

	// 修改采购记录唯一编码
	public static final String ACT = "purchase_update";

	// 修改采购记录---param
	public static final String OTHER_FEES = "other_fees"; // 杂项费用
	public static final String FACTORYS = "factorys"; // 流转厂商相关字段-json
	public static final String MATERIALS = "materials"; // 辅料-json
	public static final String PURCHASEID = "purchaseid"; // 采购记录ID

	/**
	 * factorys and materials must already be serialized JSON text; they are put as strings, not as
	 * nested objects.
	 */
	public Api_Purchase_Update(Float other_fees, String factorys, String materials, UUID purchaseid, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);

		try {
			map.put(OTHER_FEES, other_fees);
			map.put(FACTORYS, factorys);
			map.put(MATERIALS, materials);
			map.put(PURCHASEID, purchaseid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());

		// The reply is mapped as a single PurchaseEntity.
		BaseNetConnection connect = new BaseNetConnection(PurchaseEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}
}
