/*
 * Sends the sail schedule status edit to the service and stores the reply in the shared holder,
 * which the success callback reads after this suspend call returns.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.EditSailScheduleStatusRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun editSailScheduleStatusCall(
    result: Ref.ObjectRef<BaseResponse<*>?>, request: EditSailScheduleStatusRequest
) {
    result.element = HttpUtils.service.editSailScheduleStatus(request).call()
}
