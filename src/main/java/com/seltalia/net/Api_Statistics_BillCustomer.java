/*
 * Requests customer order statistics for a time value. The role comes from the current UserEntity.
 * Both values are added through the inherited putParams helper, then "param" is taken from map's
 * string, and the reply is parsed as a StatisticsCapitalEntity object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

/**
 * 统计：客户报单数据
 */
public class Api_Statistics_BillCustomer extends Api_Base {

	public static final String ACT = "statistics_bill_customer";//权限码：statistics_bill_customer
	public static final String ROLEID = "roleid";
	private static final String TIME = "time";
	
	public Api_Statistics_BillCustomer(int time,INetConnection.iConnectListener connectListener) {
		params.put("unique",ACT);
		// No try block surrounds these calls; a null UserEntity.getEntity() result would throw
		// NullPointerException here.
		this.putParams(ROLEID, UserEntity.getEntity().roleid);
		this.putParams(TIME, time);
		params.put("param", map.toString());
		new BaseNetConnection(StatisticsCapitalEntity.class,ConnectSetting.EntityType.Object, Constant.URL_API, connectListener,params).execute();
	}
}
