/*
 * Runs the message list call for one page and stores its response in a shared reference, where a
 * result handler can read it.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.Page
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class HttpUtilsGetMessageListRequest(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val request: Page
) {
    suspend fun execute() {
        result.element = HttpUtils.service.getMessageList(request).call()
    }

}
