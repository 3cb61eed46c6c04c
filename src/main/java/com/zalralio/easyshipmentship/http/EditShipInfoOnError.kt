/*
 * Builds an error handler that reports a failed ship edit by passing false.
 */
package com.zalralio.easyshipmentship.http

fun editShipInfoOnError(onNext: (Boolean) -> Unit): (Throwable) -> Unit {
    return {
        onNext(false)
    }
}
