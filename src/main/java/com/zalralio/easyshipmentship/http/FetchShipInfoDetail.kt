/*
 * Fetches ship details for the id-carrying request and stores the BaseResponse in the shared Ref,
 * where a later success handler can read it.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

/**
 * <p>文件描述：获取船舶资料交互<p>
 */
suspend fun fetchShipInfoDetail(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    request: RequestWithId
) {
    result.element = HttpUtils.service.getShipInfoDetail(request).call()
}
