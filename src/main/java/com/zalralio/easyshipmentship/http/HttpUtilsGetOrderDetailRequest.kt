package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class HttpUtilsGetOrderDetailRequest(
    private val infoBase: Ref.ObjectRef<BaseResponse<*>?>,
    private val request: RequestWithId,
    private val info: Ref.ObjectRef<BaseResponse<*>?>,
    private val infoContract: Ref.ObjectRef<BaseResponse<*>?>,
    private val infoCost: Ref.ObjectRef<BaseResponse<*>?>,
    private val infoRelease: Ref.ObjectRef<BaseResponse<*>?>,
    private val infoGoods: Ref.ObjectRef<BaseResponse<*>?>
) {
    /**
     * The six calls run one after another. If one throws, the holders after it are not assigned.
     */
    suspend fun execute() {
        // All six calls send the same request.
        infoBase.element = HttpUtils.service.getOrderInfoBase(request).call()
        info.element = HttpUtils.service.getOrderInfo(request).call()
        infoContract.element = HttpUtils.service.getContractInfo(request).call()
        infoCost.element = HttpUtils.service.getCostInfo(request).call()
        infoRelease.element = HttpUtils.service.getReleaseInfo(request).call()
        infoGoods.element = HttpUtils.service.getGoodsInfo(request).call()
    }

}
