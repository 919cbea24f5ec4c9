/*
 * Updates a product, identified by its UUID, with a new image, cost, sizes, price, alias, minimum
 * and colors through the "product_update" action. The eight values go into the parameter map, the
 * map is serialized into "param", and the reply is declared as a single PurchaseEntity.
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

public class Api_Product_Update extends Api_Base{
	
	public static final String ACT = "product_update";
	public static final String PRODUCTID = "productid";
	public static final String COST = "cost";
	public static final String IMG="img";
	public static final String SIZES="sizes";
	public static final String PRICE="price";
	public static final String ALIAS="alias";
	public static final String MININUM="mininum";
	public static final String COLORS="colors";
	
	/**
	 * Unlike Api_Product_Add, cost and price here are Float and mininum is a primitive int, so
	 * BigDecimal values must be converted before reuse; productid comes third in the argument
	 * list.
	 */
	public Api_Product_Update(String img, Float cost, UUID productid,
			String sizes, Float price, String alias, int mininum,
			String colors, INetConnection.iConnectListener iConnectListener) {
		params.put("unique", ACT);
		try {
			map.put(IMG, img);
			map.put(COST, cost);
			map.put(PRODUCTID, productid);
			map.put(SIZES, sizes);
			map.put(PRICE, price);
			map.put(ALIAS, alias);
			map.put(MININUM, mininum);
			map.put(COLORS, colors);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(PurchaseEntity.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params).execute();
	}

}
