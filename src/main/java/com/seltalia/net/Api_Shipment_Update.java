/*
 * Updates an existing stock-up order. Fees, order ID, warehouse ID and the product string are put
 * into the inherited map and serialized into "param" beside the "unique" code, and the request
 * executes immediately.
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
 * 备货单：修改
 * 
 * 限制 “other_fees”为float类型
 */
public class Api_Shipment_Update extends Api_Base{
	public static final String ACT = "shipment_update";//试用权限码：shipment_update
	public static final String OTHER_FEES = "other_fees";//其它费用
	public static final String SHIPMENTID = "shipmentid";//备货单ID
	public static final String STORAGEID = "storageid";//登录的仓库ID 
	public static final String PRODUCTS = "products";//商品ID和复数的集合
	//网络接口的构造函数，通过构造函数，进行参数的请求，回调函数
	public Api_Shipment_Update(Float otherFees, UUID shipmentid,UUID storageid,String products,INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			// otherFees is a boxed Float, so null can be passed in as well as a value.
			map.put(OTHER_FEES, otherFees);
			map.put(SHIPMENTID, shipmentid);
			map.put(STORAGEID,storageid);
			map.put(PRODUCTS, products);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		// Unlike the add call, which reads a list of ShipmentEntity, the update reply is parsed
		// only as a plain Object.
		new BaseNetConnection(Object.class,ConnectSetting.EntityType.Object,Constant.URL_API,connectListener,params).execute();
	}
}
