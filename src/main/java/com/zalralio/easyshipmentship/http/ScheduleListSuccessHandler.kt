/*
 * Completion callback that reads the response from the shared Ref and hands onNext either its data
 * or null; it must run after the fetch has written result.element.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.ScheduleListResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class ScheduleListSuccessHandler(
    private val result: Ref.ObjectRef<BaseResponse<*>?>,
    private val onNext: (ScheduleListResponse?) -> Unit
) : () -> Unit {
    override fun invoke() {
        if (result.element.isSuccess()) {
            // A null data casts to null, but a non-null data of another type throws
            // ClassCastException here.
            onNext(result.element?.data as ScheduleListResponse?)
        } else {
            onNext(null)
        }
    }
}
