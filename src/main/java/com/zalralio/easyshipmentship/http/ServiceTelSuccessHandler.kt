/*
 * Completion callback that checks the response in the shared Ref and gives onNext its data as
 * ServiceTel, or null when the response is not successful.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentsupervise.model.ServiceTel
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class ServiceTelSuccessHandler(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (ServiceTel?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (result.element.isSuccess()) {
            // The nullable cast passes null through, but a non-ServiceTel value throws
            // ClassCastException.
            onNext(result.element?.data as ServiceTel?)
        } else {
            onNext(null)
        }
    }
}
