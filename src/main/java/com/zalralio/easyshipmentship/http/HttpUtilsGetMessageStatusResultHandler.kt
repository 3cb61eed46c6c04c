/*
 * Reduces the stored message status response to one boolean for the callback: true only when the
 * response counts as a success and reports a nonzero quantity.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.MessageStatusResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class HttpUtilsGetMessageStatusResultHandler(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (result.element.isSuccess()) {
            onNext((result.element?.data as MessageStatusResponse?)?.let {
                // A null payload gives false. A quantity of 5 or -1 gives true, and a quantity of
                // 0 gives false.
                it.quantity != 0
            } ?: false)
        } else {
            onNext(false)
        }
    }

}
