/*
 * Constructing this class sends the request. The init block fills params with the sale figures and
 * the prepared products, then starts a BaseNetConnection to Constant.URL_TB_API that reports one
 * OrderEntity to connectListener.
 */
package com.seltalia.net

import com.seltalia.base.BaseNetConnection
import com.seltalia.base.ConnectSetting
import com.seltalia.config.Constant
import com.seltalia.entity.OrderEntity
import com.seltalia.entity.ProductEntity
import com.seltalia.net.base.Api_Base
import com.seltalia.util.listToJSONArray
import interfaces.INetConnection
import java.util.UUID

class ApiTBSellBilling(sellid: UUID, tagetid: UUID?, amount: Double, balance: Double, total_fee: Double,
                       var products: List<ProductEntity>,
                       connectListener: INetConnection.iConnectListener) : Api_Base() {
    companion object {
        private val UNIQUE = "tb_sell_update"
    }

    init {
        params.put("unique", UNIQUE)
        putParams("sellid", sellid)
        putParams("tagetid",tagetid)
        putParams("amount", amount)
        putParams("balance", balance)
        putParams("total_fee", total_fee)

        // Unselected SKUs are sent with a zero count
        products.forEach {
            // skus is reset from skuList before the zeroing and id rewrite, and those steps change
            // the caller's ProductEntity objects in place.
            it.skus = it.skuList
            it.skus.filter { !it.select }.forEach { it.count=0 }
            it.skus.forEach { it.id=it.list_skuid }
        }
        // Only products left with no SKUs are dropped, so a product whose SKUs are all unselected
        // is still sent with zero counts.
        products = products.filter { it.skus.isNotEmpty() }
        putParams("products", products.listToJSONArray())
        params.put("param", map.toString())

        BaseNetConnection(OrderEntity::class.java, ConnectSetting.EntityType.Object, Constant.URL_TB_API, connectListener, params).execute()
    }
}
