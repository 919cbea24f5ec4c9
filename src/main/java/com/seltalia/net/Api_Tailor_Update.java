/*
 * Updates a tailor by sending its id, the new tailor text and the products text under unique
 * "tailor_update". The server's reply is handed to the listener as an untyped Object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Tailor_Update extends Api_Base{

	public static final String TAILORID = "tailorid";
	public static final String ACT = "tailor_update";
	public static final String TAILOR = "tailor";
	public static final String PRODUCTS = "products";
	public Api_Tailor_Update(UUID tailorid, String tailor, String products, INetConnection.iConnectListener mListener) {
		
		params.put("unique", Api_Tailor_Update.ACT);
		try{
			map.put(TAILORID, tailorid);
			map.put(TAILOR, tailor);
			// Unlike Api_Tailor_Add, products is always put here, so an empty string is sent as an
			// empty value rather than omitted.
			map.put(PRODUCTS, products);
		}catch(JSONException e){
			e.printStackTrace();
		}
		params.put("param",map.toString());
		new BaseNetConnection<Object>(Object.class, ConnectSetting.EntityType.Object, Constant.URL_API, mListener, params).execute();
	}
}
