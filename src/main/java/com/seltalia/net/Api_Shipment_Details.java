/*
 * Loads one stock-up order by ID. The ID is serialized into "param" beside the "unique" code, and
 * the caller's entity argument picks which class the reply is parsed into before the request is
 * sent.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.fragment.ShipmentDetailsFgm;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 描述：备货单详情
 * 权限码：shipment_details
 * 传ShipmentDetailsFgm.class时按备货单详情解析，否则按商品详情解析
 */
public class Api_Shipment_Details extends Api_Base{
	public static final String ACT = "shipment_details";//权限码 : shipment_details
	public static final String SHIPMENTID = "shipmentid";//备货单ID

	public Api_Shipment_Details(@SuppressWarnings("rawtypes") Class entity,UUID shipmentid,INetConnection.iConnectListener connectListener) {
		params.put("unique", Api_Shipment_Details.ACT);
		try {
			map.put(SHIPMENTID, shipmentid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		// A null entity throws NullPointerException here, after params are built but before any
		// request is sent. Any class other than ShipmentDetailsFgm, even a related one, falls to
		// the ProductListEntity branch.
		if (entity.equals(ShipmentDetailsFgm.class)) {
			new BaseNetConnection(ShipmentEntity.class,ConnectSetting.EntityType.Object,Constant.URL_API,connectListener,params).execute();
		}else{
			new BaseNetConnection(ProductListEntity.class,ConnectSetting.EntityType.Object,Constant.URL_API,connectListener,params).execute();
		}
	}
}
