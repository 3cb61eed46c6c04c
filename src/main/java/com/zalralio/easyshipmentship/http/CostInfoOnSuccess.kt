/*
 * Reads the response that fetchCostInfo stored in the holder and passes its data on as
 * OrderCostInfo, or null when isSuccess is false.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OrderCostInfo
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal fun costInfoOnSuccess(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    onNext: (costInfo: OrderCostInfo?) -> Unit
) {
    if (result.element.isSuccess()) {
        onNext(result.element?.data as OrderCostInfo?)
    } else {
        onNext(null)
    }
}
