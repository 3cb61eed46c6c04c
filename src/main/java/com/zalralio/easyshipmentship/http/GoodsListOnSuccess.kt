/*
 * Reads the response that fetchGoodsList stored in the holder and passes its data on as
 * GoodsListResponse, or null when isSuccess is false.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.GoodsListResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal fun goodsListOnSuccess(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    onNext: (goodsListResponse: GoodsListResponse?) -> Unit
) {
    if (result.element.isSuccess()) {
        // A null data field passes through as null.
        onNext(result.element?.data as GoodsListResponse?)
    } else {
        onNext(null)
    }
}
