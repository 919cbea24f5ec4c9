/*
 * Sends a tailor_add request. The constructor fills the inherited params and JSON map, writes the
 * serialized map into params under "param", and starts a BaseNetConnection whose untyped Object
 * reply goes to the listener.
 */
package com.seltalia.net;

import android.text.TextUtils;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

public class Api_Tailor_Add extends Api_Base {

	private static final String UNIQUE = "tailor_add";

	
	public Api_Tailor_Add(String tailor, String products, String message,INetConnection.iConnectListener mListener) {
		
		params.put("unique",UNIQUE); 
		try {
			map.put("tailor", tailor);
			map.put("message", message);
			// products is optional. An empty or null string leaves the key out of the JSON
			// entirely.
			if (!TextUtils.isEmpty(products))
				map.put("products", products);
		
		} catch (JSONException e) {
			// On a JSON error the constructor returns before params gets "param" and before any
			// connection is built, so the listener is never called.
			return;
		}
		
		params.put("param", map.toString());
		new BaseNetConnection<Object>(Object.class,
				ConnectSetting.EntityType.Object, Constant.URL_API, mListener,
				params).execute();
	}
	
	private static final String MESSAGE = "message";
	
	private static final String TAILOR = "tailor";
	
	private static final String PRODUCTS = "products";
}
