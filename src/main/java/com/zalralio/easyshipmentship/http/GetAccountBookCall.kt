/*
 * Requests the account book with an empty body and stores the reply in the shared holder for the
 * success callback.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.EmptyBody
import kotlin.jvm.internal.Ref

suspend fun getAccountBookCall(result: Ref.ObjectRef<BaseResponse<*>?>) {
    result.element = HttpUtils.service.getAccountBook(EmptyBody()).call()
}
