/*
 * Asks for a tailor count filtered by role id and store id. The reply is parsed as a single
 * ProductListEntity object and passed to the listener.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.ProductListEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

import java.util.UUID;

import org.json.JSONException;

public class Api_Tailor_Count extends Api_Base {

	/**
	 * 裁缝铺或排版 帐号id
	 */
	public static final String ROLEID = "roleid";
	
	/**
	 * 所属裁缝铺或排版组织id 帐号id
	 */
	public static final String STOREID = "storeid";
	
	private static final String UNIQUE = "tailor_count";
	
	public Api_Tailor_Count(UUID roleid,UUID storeid,INetConnection.iConnectListener mListener) {
		params.put("unique", UNIQUE);
		try {
			// Each id is optional. A null id leaves its key out, so with both null, param carries
			// neither roleid nor storeid.
			if(roleid != null)
				map.put(ROLEID, roleid);
			
			if(storeid != null)
				map.put(STOREID, storeid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection<ProductListEntity>(ProductListEntity.class,
				ConnectSetting.EntityType.Object, Constant.URL_API, mListener, params).execute();
	}
}
