/*
 * Reports any cities request failure to the callback as null.
 */
package com.zalralio.easyshipmentship.http

internal fun citiesOnError(onNext: (citiesData: List<*>?) -> Unit, throwable: Throwable) {
    onNext(null)
}
