/*
 * Fetches six separate parts of one order's detail with the same id request and stores each typed
 * response in its own reference. The calls run one after another in a fixed order, and each waits
 * for the one before it to finish. If one call throws, the calls after it do not run, so their
 * references keep whatever they held before.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OrderContractInfo
import com.zalralio.easyshipmentship.model.OrderCostInfo
import com.zalralio.easyshipmentship.model.OrderGoodsInfo
import com.zalralio.easyshipmentship.model.OrderInfo
import com.zalralio.easyshipmentship.model.OrderInfoBase
import com.zalralio.easyshipmentship.model.OrderReleaseInfo
import com.zalralio.easyshipmentship.model.RequestWithId
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal class HttpUtilsGetOrderDetailRequest(
    private val infoBase: Ref.ObjectRef<BaseResponse<OrderInfoBase>?>,
    private val request: RequestWithId,
    private val info: Ref.ObjectRef<BaseResponse<OrderInfo>?>,
    private val infoContract: Ref.ObjectRef<BaseResponse<OrderContractInfo>?>,
    private val infoCost: Ref.ObjectRef<BaseResponse<OrderCostInfo>?>,
    private val infoRelease: Ref.ObjectRef<BaseResponse<OrderReleaseInfo>?>,
    private val infoGoods: Ref.ObjectRef<BaseResponse<OrderGoodsInfo>?>
) {
    /**
     * The total wait is the sum of all six calls. Running them concurrently would change the order
     * in which the references are filled, and with it what a reader sees if a call fails partway.
     */
    suspend fun execute() {
        infoBase.element = HttpUtils.service.getOrderInfoBase(request).call()
        info.element = HttpUtils.service.getOrderInfo(request).call()
        infoContract.element = HttpUtils.service.getContractInfo(request).call()
        infoCost.element = HttpUtils.service.getCostInfo(request).call()
        infoRelease.element = HttpUtils.service.getReleaseInfo(request).call()
        infoGoods.element = HttpUtils.service.getGoodsInfo(request).call()
    }

}
