/*
 * Lists sell orders one page at a time: the constructor packs paging, role, share type, search key
 * and name, state, date range and customer id into param under the sell_list code, then starts the
 * request and reads the reply as a list of OrderEntity.
 */
package com.seltalia.net;

import android.text.TextUtils;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.OrderEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 *售货单列表
 * 
 */
public class Api_Sell_List extends Api_Base {
	// 售货单列表
	public static final String ACT = "sell_list";
	public static final String P = "p";// 分页页数
	public static final String PS = "ps";// 分页大小
	public static final String ROLEID = "roleid";// 角色ID，A的 表TYPE为1时为商户，为2时为个人
	public static final String TIME = "time";// 分享时间类型，0-自定义，1-今天，2-最近7天
	public static final String TYPE = "type";// 分享类型，1-已分享，2-已收到
	public static final String KEY = "key";// 搜索关键字
	public static final String STATE = "state";// 租单状态，0-暂存中*，1-提交*，2-逾期*，3-退回*，4-结算50% *，6-已结算
	private static final String STIME = "sTime";// 刷选开始时间
	private static final String NAME = "name";// 搜索姓名
	private static final String ETIME = "eTime"; // 刷选结束时间
	public static final String CUSTOMERID = "customerid";// 授权ID

	public Api_Sell_List(int p, int ps, UUID roleid, int time, int type, String key, String sTime, String eTime, UUID customerid, int state,
			String name, INetConnection.iConnectListener iConnectListener) {

		params.put("unique", ACT);
		try {
			map.put(P, p);
			map.put(PS, ps);
			map.put(ROLEID, roleid);
			map.put(TIME, null);
			map.put(TYPE, type);
			map.put(KEY, key);
			map.put(STATE, state);
			// sTime goes in unchanged, but an empty or null eTime is left out and a non-empty one
			// gets the time of day 23:59:59.999 appended, so a day D becomes "D 23:59:59.999" and
			// the whole end day is included.
			map.put(STIME, sTime);
			// 结束时间取当天最后一刻
			if (!TextUtils.isEmpty(eTime)) map.put(ETIME, eTime + " 23:59:59.999");
			map.put(NAME, name);
			map.put(CUSTOMERID, customerid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Built after all puts, including the optional eTime, so the param string holds every key
		// set above.
		params.put("param", map.toString());

		BaseNetConnection connect = new BaseNetConnection(OrderEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}
}
