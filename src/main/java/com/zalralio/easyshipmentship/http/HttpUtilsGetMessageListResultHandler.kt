/*
 * Gives the callback the stored message list payload when the response counts as a success, and
 * null otherwise, so null stands for every kind of failure.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.MessageListResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class HttpUtilsGetMessageListResultHandler(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (MessageListResponse?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (result.element.isSuccess()) {
            // The cast to MessageListResponse is unchecked, so a non-null payload of another type
            // would throw ClassCastException here.
            onNext(result.element?.data as MessageListResponse?)
        } else {
            onNext(null)
        }
    }

}
