/*
 * Turns any failure of the ship list call into a null result and ignores the throwable.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.ShipListResponse

internal class HttpUtilsGetMyShipErrorHandler(
    private val onNext: (ShipListResponse?) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        onNext(null)
    }

}
