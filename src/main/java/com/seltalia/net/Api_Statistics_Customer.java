/*
 * Requests one page of customer statistics. Role ID, customer type, paging and a date range are
 * put into the inherited map, serialized into "param" with the "unique" code, and sent at once,
 * with the reply parsed as a list of StatisticsCapitalEntity.
 */
package com.seltalia.net;

import android.text.TextUtils;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.StatisticsCapitalEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 统计 ：统计客户
 */
public class Api_Statistics_Customer extends Api_Base{

	public static final String ACT = "statistics_customer";//统计客户
	public static final String ROLEID = "roleid";//角色ID
	public static final String TYPE = "type";  //客户类型
	private static final String STIME = "sTime"; //开始时间
	private static final String ETIME = "eTime"; //结束时间（取当天的最后时刻）
	private static final String P = "p";//分页页码
	private static final String PS = "ps";//每页展示企业数	
	
	/**
	 * 统计客户
	 */
	public Api_Statistics_Customer(UUID roleid,int type,String sTime,String eTime,int p,int ps,INetConnection.iConnectListener connectListener){
		params.put("unique",ACT);
		try {
			// p and ps go in as given, with no range check, so the caller sets both the page index
			// and the page size.
			map.put(P, p);
			map.put(PS, ps);
			map.put(ROLEID, roleid);
			map.put(TYPE, type);
			// With eTime as day D, the value sent is "D 23:59:59.999". A null or empty eTime drops
			// the key, while sTime is always put as given.
			if (!TextUtils.isEmpty(eTime)) {
				map.put(ETIME, eTime+" 23:59:59.999");
			}
			map.put(STIME, sTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(StatisticsCapitalEntity.class,ConnectSetting.EntityType.List,Constant.URL_API,connectListener,params).execute();
	}
}
