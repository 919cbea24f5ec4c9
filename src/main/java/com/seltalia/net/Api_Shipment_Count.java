/*
 * Requests shipment counts for a role and warehouse. Whichever IDs are present go into the
 * inherited map, which is serialized into "param" with the "unique" code, and the reply is parsed
 * as a single ProductListEntity.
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

public class Api_Shipment_Count extends Api_Base{
	private static final String UNIQUE = "shipment_count";// 权限码：shipment_count
	public static final String ROLEID = "roleid";// 角色ID
	public static final String STOREID = "storeid";// 帐号所属仓库ID

	//网络接口的构造函数，通过构造函数，进行参数的请求，回调函数
	public Api_Shipment_Count(UUID roleid, UUID storeid,INetConnection.iConnectListener connectListener) {
		params.put("unique", Api_Shipment_Count.UNIQUE);
		try {
			// Each ID is added only when non-null, so a null roleid or storeid leaves that key out
			// of "param" entirely.
			if (roleid != null) {
				map.put(ROLEID, roleid);
			}
			if (storeid != null) {
				map.put(Api_Shipment_Count.STOREID, storeid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("param", map.toString());
		new BaseNetConnection(ProductListEntity.class,ConnectSetting.EntityType.Object,Constant.URL_API,connectListener,params).execute();
	}
}
