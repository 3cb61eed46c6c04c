/*
 * Requests the ship city list with a new, argument-free ShipCityRequest and stores the
 * BaseResponse in the shared Ref holder.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.ShipCityRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

/**
 * <p>文件描述：获取船舶管辖地交互<p>
 */
suspend fun fetchShipCity(result: Ref.ObjectRef<BaseResponse<*>?>) {
    result.element = HttpUtils.service.getShipCity(ShipCityRequest()).call()
}
