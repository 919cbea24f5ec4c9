/*
 * Deletes one stock-up order by ID. The ID is put into the inherited map, then "unique" and
 * "param" are set, and the request executes with the reply read as a plain Object.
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
 * 删除备货单
 */
public class Api_Shipment_Delete extends Api_Base{

	public static final String ACT = "shipment_delete";//权限码：shipment_delete
	public static final String shipmentID = "shipmentid"; //备货单id 
	
	public Api_Shipment_Delete(UUID shipmentID, INetConnection.iConnectListener connectListener) {
		try {
			map.put(Api_Shipment_Delete.shipmentID, shipmentID);
		} catch (JSONException e) {		
			e.printStackTrace();
		}
		// Here the action code is set after the map is filled. The order has no effect because
		// both values are in params before execute() runs.
		params.put("unique", Api_Shipment_Delete.ACT);
		params.put("param", map.toString());
		new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API, connectListener,params).execute();	
		
	}

}
