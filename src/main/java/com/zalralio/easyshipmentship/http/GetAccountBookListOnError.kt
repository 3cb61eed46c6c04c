/*
 * Builds an error handler that drops the throwable and passes a null list to onNext.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OrderListResponse

fun getAccountBookListOnError(onNext: (OrderListResponse?) -> Unit): (Throwable) -> Unit {
    return {
        onNext(null)
    }
}
