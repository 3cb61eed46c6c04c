/*
 * Builds an error handler that ignores the throwable and reports no update by passing null.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.UpdateResponse

fun checkUpdateOnError(onNext: (UpdateResponse?) -> Unit): (Throwable) -> Unit {
    return {
        onNext(null)
    }
}
