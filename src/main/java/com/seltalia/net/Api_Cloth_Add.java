/*
 * Sends a cloth_add request with address, phone, alias, remark and refid and expects one
 * ClothEntity back. All five values go into map before its text is put into params under "param".
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ClothEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Cloth_Add extends Api_Base {
	public static final String ACT = "cloth_add";
	public final static String ADDRESS = "address";
	public final static String PHONE = "phone";
	public final static String ALIAS = "alias";
	public final static String REMARK = "remark";
	public final static String REFID = "refid";

	public Api_Cloth_Add(String address, String phone, String alias,
			String remark, UUID refid, INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			map.put(ADDRESS, address);
			map.put(PHONE, phone);
			map.put(ALIAS, alias);
			map.put(REMARK, remark);
			// No field is checked before sending. A JSONException on any put is printed and the
			// remaining puts are skipped, yet the request still goes out.
			map.put(REFID, refid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(ClothEntity.class, ConnectSetting.EntityType.Object,
				Constant.URL_API, connectListener, params).execute();
	}
}
