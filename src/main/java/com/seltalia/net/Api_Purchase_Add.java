/*
 * Creates a purchase for a product with the "purchase_add" action, sending other fees, factory and
 * material strings, the product and reference UUIDs and a message. The reply is declared as a
 * single PurchaseEntity, and the request is sent as soon as the object is constructed.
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

public class Api_Purchase_Add extends Api_Base {

	private static final String UNIQUE = "purchase_add";
	private static final String OTHER_FEES = "other_fees";
	private static final String FACTORYS = "factorys";
	private static final String PRODUCTID = "productid";
	private static final String MATERIALS = "materials";
	private static final String REFID = "refid";
	private static final String MESSAGE = "message";
	
	/**
	 * other_fees is a boxed Float, so a caller can pass null; factorys and materials arrive as
	 * plain strings, so any structure inside them is built by the caller.
	 */
	public Api_Purchase_Add(Float other_fees, String factorys, UUID productid, String materials, UUID refid,
			String message,INetConnection.iConnectListener iConnectListener) {
		params.put("unique", UNIQUE);
		try {
			map.put(OTHER_FEES, other_fees);
			map.put(FACTORYS, factorys);
			map.put(PRODUCTID, productid);
			map.put(MATERIALS, materials);
			map.put(REFID, refid);
			map.put(REFID, refid);
			map.put(MESSAGE, message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(PurchaseEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params).execute();
	}

}
