/*
 * Turns any failure of the message status call into false and ignores the throwable.
 */
package com.zalralio.easyshipmentship.http

internal class HttpUtilsGetMessageStatusErrorHandler(
    private val onNext: (Boolean) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        onNext(false)
    }

}
