/*
 * Sends a feedback message for one account. The account ID and the text go into a local
 * JSONObject, whose string becomes the "param" request value beside the "unique" code. A
 * BaseNetConnection then posts it to Constant.URL_API and reports to the listener, with the reply
 * read as a plain Object.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Api_Set_Feedback extends Api_Base {
	private static final String ACCOUNTID = "accountid";
	private static final String CONTENT = "content";
	private static final String UNIQUE = "system_suggestion";

	private static final String TAG = Api_Set_Feedback.class.getSimpleName();

	public Api_Set_Feedback(UUID accountid, String content,
			INetConnection.iConnectListener connectListener) {
		params.put("unique", UNIQUE);
		// A fresh JSONObject is used here instead of the inherited map. If either put throws, the
		// trace is printed and whatever was already added is still sent.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(ACCOUNTID, accountid);
			jsonObject.put(CONTENT, content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", jsonObject.toString());
		new BaseNetConnection(Object.class, ConnectSetting.EntityType.Object,
				Constant.URL_API, connectListener, params).execute();
	}
}
