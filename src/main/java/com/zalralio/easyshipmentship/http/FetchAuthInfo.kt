/*
 * Sends the auth-info request with an empty body and leaves its response in the holder that
 * authInfoOnSuccess reads.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.EmptyBody
import kotlin.jvm.internal.Ref

suspend fun fetchAuthInfo(result: Ref.ObjectRef<BaseResponse<*>?>) {
    result.element = HttpUtils.service.getAuthInfo(EmptyBody()).call()
}
