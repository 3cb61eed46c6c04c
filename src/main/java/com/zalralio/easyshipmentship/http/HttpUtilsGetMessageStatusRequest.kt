/*
 * Runs the message status call with an empty body and stores its response in a shared reference,
 * where a result handler can read it.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.EmptyBody
import kotlin.jvm.internal.Ref

internal class HttpUtilsGetMessageStatusRequest(
    private val result: Ref.ObjectRef<BaseResponse<*>?>
) {
    suspend fun execute() {
        result.element = HttpUtils.service.getMessageStatus(EmptyBody()).call()
    }
}
