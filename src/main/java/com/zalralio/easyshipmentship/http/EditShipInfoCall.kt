/*
 * Sends an AddShipRequest to the ship info edit endpoint and stores the reply in the shared holder
 * that the success callback reads.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.AddShipRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun editShipInfoCall(
    result: Ref.ObjectRef<BaseResponse<*>?>, request: AddShipRequest
) {
    result.element = HttpUtils.service.editShipInfo(request).call()
}
