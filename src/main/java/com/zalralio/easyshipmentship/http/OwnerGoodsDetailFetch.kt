/*
 * Fetches one owner goods detail for the given id request and stores the response in the shared
 * box. The result handler reads that box after this suspend call returns.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OwnerGoodsDetail
import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class OwnerGoodsDetailFetch(
    private val result: Ref.ObjectRef<BaseResponse<OwnerGoodsDetail>?>,
    private val request: RequestWithId
) {


    suspend fun fetch() {
        // This overwrites the box's previous content with the new response.
        result.element = HttpUtils.service.getOwnerGoodsDetail(request).call()
    }


}
