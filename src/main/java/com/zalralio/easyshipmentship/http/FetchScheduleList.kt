/*
 * Fetches the schedule list for the given request and writes the BaseResponse into the shared Ref,
 * replacing any earlier value.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.RequestScheduleList
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun fetchScheduleList(result: Ref.ObjectRef<BaseResponse<*>?>, request: RequestScheduleList) {
    result.element = HttpUtils.service.getScheduleList(request).call()
}
