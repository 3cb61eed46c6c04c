/*
 * City list error callback that discards the throwable and yields null.
 */
package com.zalralio.easyshipmentship.http

class ShipCityErrorHandler(
    private val onNext: (List<*>?) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        onNext(null)
    }
}
