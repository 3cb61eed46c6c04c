/*
 * Passes the stored order list response on to onNext: its data when isSuccess holds for it, and
 * null otherwise.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OrderListResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class OrderListResultHandler(
    private val result: Ref.ObjectRef<BaseResponse<OrderListResponse>?>,
    private val onNext: (data: OrderListResponse?) -> Unit
) : () -> Unit {


    /**
     * Call this only after the matching fetch has filled the box. Each call runs onNext exactly
     * once.
     */
    override fun invoke() {
        if (result.element.isSuccess()) {
            onNext(result.element?.data)
        } else {
            onNext(null)
        }

    }

}
