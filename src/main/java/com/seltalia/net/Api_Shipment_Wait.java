/*
 * Requests pending stock-up data for one warehouse. The warehouse ID is put into the inherited
 * map, serialized into "param" with the "unique" code, and sent at once.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Shipment_Wait extends Api_Base{
	public static final String ACT = "shipment_wait";//权限码：shipment_wait
	public static final String STOREID = "storeid";// 仓库ID
	
	/**
	 * 待备货单
	 */
	public Api_Shipment_Wait(UUID storeid,INetConnection.iConnectListener connectListener){
		params.put("unique", ACT);
		try {
			map.put(STOREID, storeid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		// The reply is parsed as a single ShipmentEntity object, not as a list.
		new BaseNetConnection(ShipmentEntity.class,ConnectSetting.EntityType.Object,Constant.URL_API,connectListener,params).execute();
	}
	

}
