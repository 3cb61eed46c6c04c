/*
 * Runs the ship list call with the given request and stores its response in a shared reference,
 * where a result handler can read it.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.RequestShipList
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class HttpUtilsGetMyShipRequest(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val request: RequestShipList
) {
    suspend fun execute() {
        result.element = HttpUtils.service.getMyShip(request).call()
    }

}
