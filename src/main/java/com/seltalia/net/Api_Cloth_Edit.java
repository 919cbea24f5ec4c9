/*
 * Sends a cloth_edit request that pairs a clothid with a new address, phone, alias and remark, and
 * asks for a plain Object back. The action name is held in UNIQUE rather than ACT but goes into
 * the same "unique" key.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Cloth_Edit extends Api_Base {
	public static final String UNIQUE = "cloth_edit";
	public final static String ADDRESS = "address";
	public final static String PHONE = "phone";
	public final static String ALIAS = "alias";
	public final static String REMARK = "remark";
	public static final String CLOTHID = "clothid";

	public Api_Cloth_Edit(UUID clothid, String address, String phone,
			String alias, String remark, INetConnection.iConnectListener connectListener) {
		params.put("unique", UNIQUE);
		try {
			// clothid goes in first. If any put throws, the later fields are left out, but the
			// request is still sent with the partial map.
			map.put(CLOTHID, clothid);
			map.put(ADDRESS, address);
			map.put(PHONE, phone);
			map.put(ALIAS, alias);
			map.put(REMARK, remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object,
				Constant.URL_API, connectListener, params).execute();
	}

}
