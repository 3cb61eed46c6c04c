/*
 * Reports any thrown error to onNext as null and drops the Throwable without looking at it.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OwnerGoodsDetail

class OwnerGoodsDetailErrorHandler(
    private val onNext: (data: OwnerGoodsDetail?) -> Unit
) : (Throwable) -> Unit {


    override fun invoke(throwable: Throwable) {
        onNext(null)
    }

}
