/*
 * Reports any goods-list request failure to the callback as null.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.GoodsListResponse

internal fun goodsListOnError(onNext: (goodsListResponse: GoodsListResponse?) -> Unit, throwable: Throwable) {
    onNext(null)
}
