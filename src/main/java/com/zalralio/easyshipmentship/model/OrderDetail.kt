package com.zalralio.easyshipmentship.model

//订单详情
class OrderDetail(
    val orderInfoBase: OrderInfoBase?,
    val orderInfo: OrderInfo?,
    val orderContractInfo: OrderContractInfo?,
    val orderCostInfo: OrderCostInfo?,
    val orderReleaseInfo:OrderReleaseInfo?,
    val orderGoodsInfo: OrderGoodsInfo?
)
