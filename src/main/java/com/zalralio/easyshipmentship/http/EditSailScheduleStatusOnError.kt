/*
 * Builds an error handler that reports a failed status edit by passing false.
 */
package com.zalralio.easyshipmentship.http

fun editSailScheduleStatusOnError(onNext: (Boolean) -> Unit): (Throwable) -> Unit {
    return {
        onNext(false)
    }
}
