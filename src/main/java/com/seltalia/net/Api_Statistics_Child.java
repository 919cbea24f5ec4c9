/*
 * Requests statistics for sub-accounts over a date range. The current user's role ID and the dates
 * go into the inherited map and are serialized into "param" with the "unique" code. The reply is
 * parsed as a list of OrderEntity.
 */
package com.seltalia.net;

import android.text.TextUtils;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.OrderEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

/**
 * 子账号数据统计
 */
public class Api_Statistics_Child extends Api_Base {
	// 权限码：statistics_child
	private static final String UNIQUE = "statistics_child";
	private static final String ROLEID = "roleid";//角色ID
	// 结束时间（取当天的最后时刻）
	private static final String ETIME = "eTime";
	/**
	 * 开始时间
	 */
	private static final String STIME = "sTime";
	
	/**
	 * 网络接口的构造函数，通过构造函数，进行参数的请求，回调函数
	 */
	public Api_Statistics_Child(String sTime, String eTime,
			INetConnection.iConnectListener connectListener){
		params.put("unique", UNIQUE);
		try {
			// The role ID is read from UserEntity.getEntity() when the constructor runs, so a null
			// result throws NullPointerException here.
			map.put(ROLEID, UserEntity.getEntity().roleid);
			// Only a non-empty end date gets the " 23:59:59.999" suffix, turning day D into its
			// final millisecond. An empty end date is omitted.
			if (!TextUtils.isEmpty(eTime)) {
				map.put(ETIME, eTime + " 23:59:59.999");
			}
			map.put(STIME, sTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param",map.toString());
		new BaseNetConnection(OrderEntity.class,ConnectSetting.EntityType.List,Constant.URL_API,connectListener,params).execute();
	}
}
