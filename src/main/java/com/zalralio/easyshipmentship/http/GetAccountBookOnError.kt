/*
 * Builds an error handler that drops the throwable and passes null to onNext.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.AccountBook

fun getAccountBookOnError(onNext: (AccountBook?) -> Unit): (Throwable) -> Unit {
    return {
        onNext(null)
    }
}
