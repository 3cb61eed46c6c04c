/*
 * Requests the ship service telephone data and places the BaseResponse in the shared Ref, where a
 * success handler holding the same Ref can read it.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.ServiceTelRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

/**
 * <p>文件描述：获取船舶服务电话交互<p>
 */
suspend fun fetchServiceTel(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    request: ServiceTelRequest
) {
    result.element = HttpUtils.service.getServiceTel(request).call()
}
