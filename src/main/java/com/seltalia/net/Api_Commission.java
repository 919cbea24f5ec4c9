/*
 * Sends a request under the action name message_count with the current user's accountid. It passes
 * no entity class and EntityType.None to BaseNetConnection.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.UserEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import org.json.JSONException;

public class Api_Commission extends Api_Base {

	public static final String ACT = "message_count";
	public static final String ACCOUNTID = "accountid";

	public Api_Commission(INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		try {
			// accountid is read from UserEntity.getEntity() when the constructor runs, so a later
			// change to the held user does not alter this request.
			map.put(ACCOUNTID, UserEntity.getEntity().accountid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.put("param", map.toString());
		new BaseNetConnection(null, ConnectSetting.EntityType.None,
				Constant.URL_API, connectListener, params).execute();
	}

}
