/*
 * Sets whether an account can be found by search. roleid and the allow_search flag go into the
 * JSON map under unique "user_allow_search", and the reply comes back as an Object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_User_Allow_Search extends Api_Base
{
	public static final String ACT = "user_allow_search";
	
	public static final String ROLEID = "roleid";
	
	public static final String ALLOW_SEARCH = "allow_search";
	
	public Api_User_Allow_Search(UUID roleid, Boolean isSearch,INetConnection.iConnectListener mListener)
	{
		params.put("unique", ACT);
		try
		{
			map.put(ROLEID, roleid);
			// isSearch is a boxed Boolean, so it can be null. org.json's put with a null value
			// removes the key instead of sending it.
			map.put(ALLOW_SEARCH, isSearch);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection<Object>(Object.class, ConnectSetting.EntityType.Object,
				Constant.URL_API, mListener,
				params).execute();
	}
}
