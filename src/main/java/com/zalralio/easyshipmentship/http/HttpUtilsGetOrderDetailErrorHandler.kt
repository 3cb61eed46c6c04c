package com.zalralio.easyshipmentship.http

internal class HttpUtilsGetOrderDetailErrorHandler(
    private val onNext: (Any?) -> Unit
) : (Throwable) -> Unit {
    /**
     * The throwable is dropped; onNext always receives null.
     */
    override fun invoke(throwable: Throwable) {
        onNext(null)
    }

}
