/*
 * Passes the held response's data on as a list when isSuccess holds, otherwise passes null to the
 * callback.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal fun citiesOnSuccess(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    onNext: (citiesData: List<*>?) -> Unit
) {
    if (result.element.isSuccess()) {
        onNext(result.element?.data as List<*>?)
    } else {
        onNext(null)
    }
}
