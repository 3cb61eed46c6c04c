/*
 * Ship detail error callback; it ignores the throwable and passes null to onNext.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.ShipInfo

class ShipInfoDetailErrorHandler(private val onNext: (ShipInfo?) -> Unit) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        onNext(null)
    }
}
