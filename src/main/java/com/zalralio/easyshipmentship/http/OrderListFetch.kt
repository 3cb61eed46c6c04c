/*
 * Requests the order list with the given request and stores the response in the shared box. The
 * matching result handler reads that box once this suspend call has returned.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OrderListRequest
import com.zalralio.easyshipmentship.model.OrderListResponse
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class OrderListFetch(
    private val result: Ref.ObjectRef<BaseResponse<OrderListResponse>?>,
    private val request: OrderListRequest
) {


    suspend fun fetch() {
        // This overwrites whatever the box held before, so reusing one box across fetches keeps
        // only the latest response.
        result.element = HttpUtils.service.getOrderList(request).call()
    }


}
