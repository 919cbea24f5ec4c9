/*
 * Asks the server to approve one tailor. The id goes under "tailorid", the map is serialized into
 * params as "param" with unique "tailor_approved", and the Object-typed reply goes to the
 * listener.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Tailor_Approved extends Api_Base{

	public static final String ACT = "tailor_approved";	
	
	public static final String TAILORID = "tailorid";
	
	
	
	public Api_Tailor_Approved(UUID tailorid,
			INetConnection.iConnectListener mListener) {
		params.put("unique", ACT);
		try {
			map.put(TAILORID, tailorid);
		} catch (JSONException e) {
			// A JSON error is only printed. The request below is still sent with whatever the map
			// holds.
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection<Object>(Object.class,
				ConnectSetting.EntityType.Object, Constant.URL_API, mListener,
				params).execute();
	}
}
