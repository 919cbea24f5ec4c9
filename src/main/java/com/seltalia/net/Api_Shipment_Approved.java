/*
 * Sends the shipment_approved action for one order ID. The ID goes into the inherited map, its
 * string becomes "param" beside the "unique" code, and the request executes at once. The listener
 * gets the reply parsed as a plain Object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Shipment_Approved extends Api_Base{
	public static final String ACT = "shipment_approved";//试用权限码：shipment_approved
	public static final String SHIPMENTID = "shipmentid";//备货单ID

	//网络接口的构造函数，通过构造函数，进行参数的请求，回调函数
	public Api_Shipment_Approved(UUID shipmentid,INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			map.put(SHIPMENTID, shipmentid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(Object.class,ConnectSetting.EntityType.Object,Constant.URL_API,connectListener,params).execute();
	}
}
