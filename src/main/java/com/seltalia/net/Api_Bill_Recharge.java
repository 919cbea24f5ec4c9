/*
 * Sends a bill_recharge request to Constant.URL_API and expects a list of BillEntity. The
 * constructor both builds and fires the request, and the four keys go into map before map is
 * turned into text inside params.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.BillEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.math.BigDecimal;
import java.util.UUID;

import org.json.JSONException;

/**
 * 充值
 * */
public class Api_Bill_Recharge extends Api_Base {

	public static final String ACT = "bill_recharge";
	public static final String AMOUNT = "amount";
	public static final String REFID = "refid";
	public static final String STOREID = "storeid";
	public static final String REMARK = "remark";

	/**
	 * Same payload as Api_Bill_Customer under bill_recharge. The amount is put as the decimal its
	 * float prints as, so 0.1f is sent as 0.1.
	 */
	public Api_Bill_Recharge(float amount, UUID refid, UUID storeid,
			String remark, INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			// Float.toString prints as many digits as are needed to tell the float apart from its
			// neighbours, so 19.99f gives 19.99, and that text is parsed exactly. NaN or infinity
			// makes BigDecimal throw NumberFormatException, which is not caught here.
			map.put(AMOUNT, new BigDecimal(Float.toString(amount)));
			map.put(REFID, refid);
			map.put(STOREID, storeid);
			map.put(REMARK, remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(BillEntity.class, ConnectSetting.EntityType.List,
				Constant.URL_API, connectListener, params).execute();
	}
}
