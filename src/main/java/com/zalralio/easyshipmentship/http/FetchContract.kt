/*
 * Sends the contract request for the given id and stores the response in the holder, where
 * contractOnSuccess later reads it.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun fetchContract(result: Ref.ObjectRef<BaseResponse<*>?>, request: RequestWithId) {
    result.element = HttpUtils.service.getContractInfo(request).call()
}
