/*
 * Loads a list of OptionEntity for a given option type through the "option" action; the second
 * constructor fixes the type at 1.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.OptionEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

public class Api_Option extends Api_Base {

	public static final String ACT = "option";

	public Api_Option(int type, INetConnection.iConnectListener listener) {
		params.put("unique", ACT);
		try {
			// The key "type" is written inline here rather than held in a constant.
			map.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(OptionEntity.class, ConnectSetting.EntityType.List, Constant.URL_API, listener, params).execute();
	}

	/**
	 * 默认请求类型 1
	 */
	public Api_Option(INetConnection.iConnectListener listener) {
		// Delegates to the main constructor, so both paths build and send the request the same
		// way.
		this(1, listener);
	}

}
