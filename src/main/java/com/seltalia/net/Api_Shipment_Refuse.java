/*
 * Sends the shipment_refuse action. The refusal reason and order ID go into the inherited map,
 * which is serialized into "param" with the "unique" code, and the reply is parsed as a plain
 * Object.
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
 * 工厂操作：拒绝备货单
 */
public class Api_Shipment_Refuse extends Api_Base{
	public static final String ACT = "shipment_refuse";//试用权限码：shipment_refuse
	public static final String REASON = "reason";//拒绝理由
	public static final String SHIPMENTID = "shipmentid";//备货单ID
	//网络接口的构造函数，通过构造函数，进行参数的请求，回调函数
	public Api_Shipment_Refuse(String reason ,UUID shipmentid,INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			// The reason is sent exactly as given; this constructor makes no empty or length check
			// on it.
			map.put(REASON, reason);
			map.put(SHIPMENTID, shipmentid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(Object.class,ConnectSetting.EntityType.Object,Constant.URL_API,connectListener,params).execute();
	}
}
