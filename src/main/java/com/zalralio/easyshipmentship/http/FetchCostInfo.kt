/*
 * Sends the cost-info request for the given id and stores the response in the holder, where
 * costInfoOnSuccess later reads it.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun fetchCostInfo(result: Ref.ObjectRef<BaseResponse<*>?>, request: RequestWithId) {
    result.element = HttpUtils.service.getCostInfo(request).call()
}
