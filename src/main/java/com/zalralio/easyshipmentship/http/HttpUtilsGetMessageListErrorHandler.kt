/*
 * Turns any failure of the message list call into a null result and ignores the throwable.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.MessageListResponse

internal class HttpUtilsGetMessageListErrorHandler(
    private val onNext: (MessageListResponse?) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        onNext(null)
    }

}
