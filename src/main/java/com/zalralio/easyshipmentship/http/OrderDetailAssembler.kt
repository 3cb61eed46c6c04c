/*
 * Combines six separately fetched order responses into one OrderDetail and hands it to a callback.
 * Each constructor box holds one response and is filled elsewhere before invoke runs. invoke reads
 * all six boxes and calls onNext exactly once. It passes the assembled detail only when every
 * response passes isSuccess, and null otherwise, so a single failed part drops the whole result.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OrderContractInfo
import com.zalralio.easyshipmentship.model.OrderCostInfo
import com.zalralio.easyshipmentship.model.OrderDetail
import com.zalralio.easyshipmentship.model.OrderGoodsInfo
import com.zalralio.easyshipmentship.model.OrderInfo
import com.zalralio.easyshipmentship.model.OrderInfoBase
import com.zalralio.easyshipmentship.model.OrderReleaseInfo
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class OrderDetailAssembler(
    private val infoBase: Ref.ObjectRef<BaseResponse<OrderInfoBase>?>,
    private val info: Ref.ObjectRef<BaseResponse<OrderInfo>?>,
    private val infoContract: Ref.ObjectRef<BaseResponse<OrderContractInfo>?>,
    private val infoCost: Ref.ObjectRef<BaseResponse<OrderCostInfo>?>,
    private val infoRelease: Ref.ObjectRef<BaseResponse<OrderReleaseInfo>?>,
    private val infoGoods: Ref.ObjectRef<BaseResponse<OrderGoodsInfo>?>,
    private val onNext: (data: OrderDetail?) -> Unit
) : () -> Unit {


    /**
     * Call this only after all six boxes have been filled, because reading them earlier sees
     * whatever they held when created.
     */
    override fun invoke() {
        if (infoBase.element.isSuccess() &&
            info.element.isSuccess() &&
            infoContract.element.isSuccess() &&
            infoCost.element.isSuccess() &&
            infoRelease.element.isSuccess() &&
            infoGoods.element.isSuccess()
        ) {
            onNext(OrderDetail(
                infoBase.element!!.data,
                info.element!!.data,
                infoContract.element!!.data,
                infoCost.element!!.data,
                infoRelease.element!!.data,
                infoGoods.element!!.data,
            ))
        } else {
            // If even one of the six parts fails, the result is null and never a partly filled
            // detail.
            onNext(null)
        }

    }

}
