package com.seltalia.net;

import android.text.TextUtils;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.PurchaseEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

/**
 * 采购列表
 */
public class Api_Purchase_List extends Api_Base {

	// 采购列表唯一编码
	private static final String UNIQUE = "purchase_list";

	// 采购列表---param
	private static final String P = "p"; // 分页页数
	private static final String PS = "ps"; // 分页大小
	private static final String ACCOUNTID = "accountid"; // 添加者id
	private static final String REFID = "refid"; // 供货商id
	private static final String STATE = "state"; // 采购状态0-暂存 1-已提交
	private static final String STIME = "sTime"; // 刷选开始时间
	private static final String ETIME = "eTime"; // 刷选结束时间
	private static final String ALIAS = "alias"; // 采购单号

	/**
	 * @param p --页数
	 * @param ps --每页显示大小
	 * @param eTime --结束时间
	 * @param accountid --Id
	 * @param alias --采购单号
	 * @param refid --供货商Id
	 * @param sTime --开始时间
	 * @param state 采购单状态
	 * @param iConnectListener
	 */
	public Api_Purchase_List(int p, int ps, String eTime, UUID accountid, String alias, UUID refid, String sTime, int state,
			INetConnection.iConnectListener iConnectListener) {
		// Requests one page of the purchase list. The reply is parsed as a list of PurchaseEntity.
		params.put("unique", UNIQUE);

		try {
			// p, ps and state are ints, so they are always sent. The ids and strings are passed as
			// given, with no null check.
			map.put(P, p);
			map.put(PS, ps);
			map.put(ACCOUNTID, accountid);
			map.put(REFID, refid);
			map.put(STATE, state);

			// 结束时间取当天最后一刻
			if (!TextUtils.isEmpty(eTime)) map.put(ETIME, eTime + " 23:59:59.999");
			// Only eTime gets the end-of-day suffix and sTime goes out unchanged. An empty or null
			// eTime sends no end bound at all.
			map.put(ALIAS, alias);
			map.put(STIME, sTime);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());

		BaseNetConnection connect = new BaseNetConnection(PurchaseEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, iConnectListener, params);
		connect.execute();
	}

}
