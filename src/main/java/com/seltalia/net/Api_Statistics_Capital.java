/*
 * Requests capital statistics for a role over a date range. The role ID and dates are put into the
 * inherited map and serialized into "param" with the "unique" code, and the reply is parsed as a
 * single StatisticsCapitalEntity.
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

public class Api_Statistics_Capital extends Api_Base{

	public static final String ACT = "statistics_capital";//权限码：statistics_capital
	public static final String ROLEID = "roleid";//角色ID
	private static final String ETIME = "eTime";//结束时间
	private static final String STIME = "sTime";//开始时间
	
	public Api_Statistics_Capital(UUID roleid,String sTime,String eTime,INetConnection.iConnectListener connectListener) {
		params.put("unique",ACT);
		try {
			map.put(ROLEID, roleid);
			// A null or empty eTime is left out. Otherwise a day string D becomes "D
			// 23:59:59.999", so the end day counts in full. sTime is sent unchanged.
			if (!TextUtils.isEmpty(eTime)) {
				map.put(ETIME, eTime + " 23:59:59.999");
			}
			map.put(STIME, sTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(StatisticsCapitalEntity.class,ConnectSetting.EntityType.Object, Constant.URL_API, connectListener,params).execute();
	}
}
