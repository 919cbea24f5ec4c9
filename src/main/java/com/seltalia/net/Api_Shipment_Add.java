/*
 * Creates a stock-up order from the constructor alone. The fees, factory ID, warehouse ID, product
 * string and both notes are put into the inherited map. The map's string form becomes "param" next
 * to the "unique" action code. The request runs immediately, and the reply is parsed as a list of
 * ShipmentEntity.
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

/**
 * 备货单：新增备货单
 * 
 * 限制 “other_fees”为float类型
 */
public class Api_Shipment_Add extends Api_Base{
	public static final String ACT = "shipment_add";//试用权限码：shipment_add
	public static final String OTHER_FEES = "other_fees";//其它费用
	private static final String MESSAGE = "message";//备注
	public static final String REFID = "refid";//指定工厂ID
	public static final String STORAGEID = "storageid";//登录的仓库ID
	private static final String REMARK = "remark";//报单员填写的备注
	public static final String PRODUCTS = "products";//商品ID和复数的集合

	//网络接口的构造函数，通过构造函数，进行参数的请求，回调函数
	public Api_Shipment_Add(Float otherFees, UUID refid ,UUID storageid,String products,String message,String remark,INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		// If any put throws JSONException, the trace is printed and the request still goes out
		// with only the keys added before the failure.
		try {
			// otherFees is a boxed Float, so a caller can pass null here as well as a number.
			map.put(OTHER_FEES, otherFees);
			map.put(MESSAGE, message);
			map.put(REFID,refid);
			map.put(STORAGEID, storageid);
			map.put(Api_Shipment_Add.REMARK, remark);
			map.put(PRODUCTS, products);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(ShipmentEntity.class,ConnectSetting.EntityType.List,Constant.URL_API,connectListener,params).execute();
	}

}
