/*
 * Reads the response that fetchContract stored in the holder and passes its data on as
 * OrderContractInfo, or null when isSuccess is false.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OrderContractInfo
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal fun contractOnSuccess(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    onNext: (contractInfo: OrderContractInfo?) -> Unit
) {
    if (result.element.isSuccess()) {
        onNext(result.element?.data as OrderContractInfo?)
    } else {
        onNext(null)
    }
}
