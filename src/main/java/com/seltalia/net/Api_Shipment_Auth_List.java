/*
 * Fetches one page of stock-up orders. The page number, page size, factory_type filter, factory
 * account ID and warehouse ID are packed into the inherited map and serialized into "param" with
 * the "unique" code. The request is sent immediately, and the reply is parsed as a list of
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

public class Api_Shipment_Auth_List extends Api_Base{
	public static final String ACT = "shipment_auth_list";//试用权限码：shipment_auth_list
	public static final String P = "p";//页码
	public static final String FACTORY_TYPE = "factory_type";// 要查询的商品或备货单
	public static final String PS = "ps";//每页条记录
	public static final String REFID = "refid";//厂家账号id
	public static final String STOREID = "storeid";//仓库id
	//网络接口的构造函数，通过构造函数，进行参数的请求，回调函数
	public Api_Shipment_Auth_List(int p,int ps,String factory_type,UUID refid,UUID storeid,INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			// p and ps are sent as given, with no range check here, so a zero or negative page
			// value reaches the request unchanged.
			map.put(P, p);
			map.put(FACTORY_TYPE, factory_type);
			map.put(PS, ps);
			map.put(REFID, refid);
			map.put(STOREID, storeid);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(ShipmentEntity.class,ConnectSetting.EntityType.List,Constant.URL_API,connectListener,params).execute();
	}
}
