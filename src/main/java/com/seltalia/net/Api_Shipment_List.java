/*
 * Requests a filtered page of stock-up orders. The values packed into the inherited map are
 * paging, factory ID, time limit, warehouse ID, search type, state, alias and a start/end date
 * range. The map is serialized into "param" with the "unique" code and sent at once, with the
 * reply parsed as a list of ShipmentEntity. Only the end date is adjusted before sending; every
 * other argument passes through as given.
 */
package com.seltalia.net;

import android.text.TextUtils;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ShipmentEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Shipment_List extends Api_Base{
	public static final String ACT = "shipment_list";//试用权限码：shipment_list
	public static final String P = "p";//页码
	public static final String FACTORY_TYPE = "factory_type";// 要查询的商品或备货单
	public static final String PS = "ps";//每页条记录
	public static final String REFID = "refid";//指定工厂ID
	public static final String TIME = "time";//限制查询条件
	public static final String STOREID = "storeid";//当前登陆账号所属仓库ID
	public static final String TYPE = "type";//备货单搜索类型
	private static final String ALIAS = "alias";//搜索字段：编号或者分销商名字
	private static final String STIME = "sTime";//开始时间
	private static final String ETIME = "eTime";//结束时间（取当天的最后时刻）
	private static final String STATE = "state";// 状态

	//网络接口的构造函数，通过构造函数，进行参数的请求，回调函数
	public Api_Shipment_List(int p,String factory_type,int ps,UUID refid,int time,UUID storeid,String type,String alias,String sTime,String eTime,int state,INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			map.put(P, p);
			map.put(FACTORY_TYPE, factory_type);
			map.put(PS, ps);
			map.put(REFID, refid);
			map.put(TIME, time);
			map.put(STOREID, storeid);
			map.put(TYPE, type);
			map.put(STATE, state);
			// TextUtils.isEmpty treats null and "" alike, so an empty end date leaves eTime out.
			// Otherwise a day string D is sent as "D 23:59:59.999" so the range reaches the last
			// moment of that day.
			if (!TextUtils.isEmpty(eTime)) {
				map.put(ETIME, eTime + " 23:59:59.999");
			}
			// alias and sTime are put without the emptiness check used for eTime, so null or empty
			// values are handed to the map as they are.
			map.put(ALIAS, alias);
			map.put(STIME, sTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(ShipmentEntity.class,ConnectSetting.EntityType.List,Constant.URL_API,connectListener,params).execute();
	}
}
