/*
 * Creates a product from its image, cost, sizes, price, alias, reference id, minimum and colors
 * using the "product_add" action. All eight values go into the parameter map under the constant
 * keys below, the map is serialized into "param", and the request is sent with Object.class rather
 * than a specific entity as the reply type.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.math.BigDecimal;
import java.util.UUID;

import org.json.JSONException;

public class Api_Product_Add extends Api_Base {

	public static final String ACT ="product_add";
	public static final String IMG ="img";
	public static final String COST="cost";
	public static final String SIZES ="sizes";
	public static final String PRICE="price";
	public static final String ALIAS = "alias";
	public static final String REFID="refid";
	public static final String MININUM="mininum";
	public static final String COLORS="colors";
	
	/**
	 * cost and price are BigDecimal and mininum is a boxed Integer; values are put in declaration
	 * order, and a JSONException on any put skips the remaining puts while the request is still
	 * sent.
	 */
	public Api_Product_Add(String img, BigDecimal cost, String sizes,BigDecimal price, String alias, UUID refid,
			Integer mininum, String colors, INetConnection.iConnectListener iConnectListener) {
		params.put("unique",ACT);
		try {
			map.put(IMG, img);
			map.put(COST,cost);
			map.put(SIZES, sizes);
			map.put(PRICE,price);
			map.put(ALIAS, alias);
			map.put(REFID, refid);
			map.put(MININUM, mininum);
			map.put(COLORS, colors);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param",map.toString());
		new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API, iConnectListener, params).execute();
	}

}
