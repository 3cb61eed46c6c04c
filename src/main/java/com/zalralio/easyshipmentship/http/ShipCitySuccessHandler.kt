/*
 * Completion callback that passes the stored response's data to onNext as a List when isSuccess()
 * holds, and otherwise passes null.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class ShipCitySuccessHandler(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (List<*>?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (result.element.isSuccess()) {
            // Only the container type is checked, not the element type.
            onNext(result.element?.data as List<*>?)
        } else {
            onNext(null)
        }
    }
}
