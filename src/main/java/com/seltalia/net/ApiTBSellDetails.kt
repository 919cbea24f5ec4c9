/*
 * Constructing this class immediately sends a tb_sell_details request for one store and type. It
 * adds the current user's roleid from UserEntity and hands a single OrderEntity result to
 * connectListener through a BaseNetConnection to Constant.URL_TB_API.
 */
package com.seltalia.net

import com.seltalia.base.BaseNetConnection
import com.seltalia.base.ConnectSetting
import com.seltalia.config.Constant
import com.seltalia.entity.OrderEntity
import com.seltalia.entity.UserEntity
import com.seltalia.net.base.Api_Base
import interfaces.INetConnection
import java.util.UUID

class ApiTBSellDetails(tb_storeid:UUID,type:Int,connectListener: INetConnection.iConnectListener) : Api_Base() {
    companion object {
        private val UNIQUE = "tb_sell_details"
    }

    init {
        params.put("unique", UNIQUE)
        putParams("tb_storeid",tb_storeid);
        putParams("type",type)
        putParams("roleid",UserEntity.getEntity().roleid)
        // param is built only after every putParams call.
        params.put("param", map.toString())

        BaseNetConnection(OrderEntity::class.java, ConnectSetting.EntityType.Object, Constant.URL_TB_API, connectListener, params).execute()
    }
}
