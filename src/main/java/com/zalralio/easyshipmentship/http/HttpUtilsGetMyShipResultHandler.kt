/*
 * Gives the callback the stored ship list payload when the response counts as a success, and null
 * otherwise, so null stands for every kind of failure.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.ShipListResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class HttpUtilsGetMyShipResultHandler(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (ShipListResponse?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (result.element.isSuccess()) {
            // The cast to ShipListResponse is unchecked, so a non-null payload of another type
            // would throw ClassCastException here.
            onNext(result.element?.data as ShipListResponse?)
        } else {
            onNext(null)
        }
    }

}
