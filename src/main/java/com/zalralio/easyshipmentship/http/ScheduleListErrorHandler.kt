/*
 * Schedule list error callback that ignores the throwable and only passes null to onNext.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.ScheduleListResponse

class ScheduleListErrorHandler(
    private val onNext: (ScheduleListResponse?) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        onNext(null)
    }
}
