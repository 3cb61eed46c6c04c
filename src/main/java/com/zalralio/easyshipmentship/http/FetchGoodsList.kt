/*
 * Sends the goods-list request and stores the response in the holder, where goodsListOnSuccess
 * later reads and casts it.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.GoodsListRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun fetchGoodsList(result: Ref.ObjectRef<BaseResponse<*>?>, request: GoodsListRequest) {
    result.element = HttpUtils.service.getGoodsList(request).call()
}
