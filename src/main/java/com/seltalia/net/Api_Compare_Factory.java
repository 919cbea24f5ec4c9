/*
 * Sends a product_compare_factory request for one productid string and expects a list of
 * FactoryPickerEntity. The request is fired from the constructor.
 */
package com.seltalia.net;

import com.seltalia.base.BaseNetConnection;
import com.seltalia.base.ConnectSetting;
import com.seltalia.config.Constant;
import com.seltalia.entity.FactoryPickerEntity;
import com.seltalia.net.base.Api_Base;

import interfaces.INetConnection;

public class Api_Compare_Factory extends Api_Base {

	public static final String ACT = "product_compare_factory";
	public static final String PRODUCTID = "productid";

	public Api_Compare_Factory(String productid,
			INetConnection.iConnectListener connectListener) {
		params.put("unique", ACT);
		// productid is the only key, and it has to be in map before params.put below turns map
		// into text.
		putParams(PRODUCTID, productid);
		params.put("param", map.toString());
		new BaseNetConnection(FactoryPickerEntity.class, ConnectSetting.EntityType.List,
				Constant.URL_API, connectListener, params).execute();
	}

}
