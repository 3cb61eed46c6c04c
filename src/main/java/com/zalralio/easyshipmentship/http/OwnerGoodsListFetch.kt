/*
 * Requests the owner goods list with the given request and stores the response in the shared box.
 * The matching result handler later reads it from there.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OwnerGoodsListRequest
import com.zalralio.easyshipmentship.model.OwnerGoodsListResponse
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class OwnerGoodsListFetch(
    private val result: Ref.ObjectRef<BaseResponse<OwnerGoodsListResponse>?>,
    private val request: OwnerGoodsListRequest
) {


    suspend fun fetch() {
        // This replaces any earlier response in the box, so only the latest fetch is visible.
        result.element = HttpUtils.service.getOwnerGoodsList(request).call()
    }


}
