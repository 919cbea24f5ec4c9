/*
 * Deletes one tailor by id. It sends unique "tailor_delete" with the id under "tailorid" and hands
 * the Object-typed reply to the listener.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Tailor_Delete extends Api_Base
{
	public static final String ACT = "tailor_delete";
	
	public static final String tailorID = "tailorid";
	
	public Api_Tailor_Delete(UUID id,INetConnection.iConnectListener mListener)
	{
		try
		{
			// The map is filled before params gets its unique key. That order is harmless, because
			// "param" is written from the map only after it is complete.
			map.put(tailorID, id);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		params.put("unique", ACT);
		params.put("param", map.toString());
		new BaseNetConnection<Object>(Object.class,
				ConnectSetting.EntityType.Object, Constant.URL_API, mListener, params).execute();
	}
}
