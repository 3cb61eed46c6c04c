/*
 * Turns any failure of the order detail calls into a null result and ignores the throwable.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OrderDetail

internal class HttpUtilsGetOrderDetailErrorHandler(
    private val onNext: (OrderDetail?) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        onNext(null)
    }

}
