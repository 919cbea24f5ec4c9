/*
 * Fetches one tailor's details. The id goes under "tailorid", unique is "tailor_details", and the
 * reply is parsed as a single TailorEntity object rather than a list.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.TailorEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Tailor_Details extends Api_Base {

	public static final String TAILORID = "tailorid";
			
	private static final String UNIQUE = "tailor_details";
	
	
	public Api_Tailor_Details(UUID tailorid,INetConnection.iConnectListener mListener) {
		params.put("unique", UNIQUE);
		try {
			map.put(TAILORID, tailorid);
		} catch (JSONException e) {
			// On a JSON error the trace is printed and the request still goes out.
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection<TailorEntity>(TailorEntity.class,
				ConnectSetting.EntityType.Object, Constant.URL_API, mListener,
				params).execute();
	}
}
