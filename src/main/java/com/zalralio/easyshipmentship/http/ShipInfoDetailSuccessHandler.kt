/*
 * Completion callback that reads the shared Ref once the fetch has filled it and gives onNext the
 * ShipInfo data or null.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.ShipInfo
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class ShipInfoDetailSuccessHandler(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (ShipInfo?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (result.element.isSuccess()) {
            // The nullable cast lets a null data through, but any non-ShipInfo value throws
            // ClassCastException.
            onNext(result.element?.data as ShipInfo?)
        } else {
            onNext(null)
        }
    }
}
