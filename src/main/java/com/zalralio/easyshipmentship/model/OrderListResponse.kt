/*
 * Models one page of an order listing: a total count, four paging flags and the orders on that
 * page. Each order is a full record holding ids, consignor and consignee locations, contract
 * details, goods, price, schedule dates and ship fields. The paging flags show where this page
 * sits among all the pages.
 */
package com.zalralio.easyshipmentship.model

/**
 * list is the only nullable property here, so any code that reads orders must handle null as well
 * as an empty list.
 */
class OrderListResponse(
    val total: Int,
    val isFirstPage: Boolean,
    val isLastPage: Boolean,
    val hasPreviousPage: Boolean,
    val hasNextPage: Boolean,
    val list: List<Order>?
) {
    /**
     * Because Order is an inner class, an Order can only be built through an OrderListResponse
     * instance, and it keeps a reference to it. It has both orderId and id as separate Long
     * fields.
     */
    inner class Order(
        val orderId: Long,
        val businessServiceId: Long,
        val cargoAccountId: Long,
        val consigneeAddress: String,
        val consigneeArea: String,
        val consigneeCity: String,
        val consigneeProvince: String,
        val consignorAddress: String,
        val consignorArea: String,
        val consignorCity: String,
        val consignorProvince: String,
        val contractId: Long,
        val contractPath: String,
        val contractStatus: Int,
        val contractType: String,
        val createTime: String,
        val customerServiceId: Long,
        val goodsName: String,
        val goodsPacking: String,
        val goodsPrice: Double,
        val goodsWeight: Double,
        val id: Long,
        val loadingErrorDays: Int,
        val operatorId: Long,
        val orderCode: String,
        val planArriveDate: String,
        val planLoadingDate: String,
        val planSailingDate: String,
        val projectId: Long,
        val receiveAmount: Double,
        val remark: String,
        val seagoingShip: String,
        val shipAccountId: Long,
        val shipId: Long,
        val shipName: String,
        val shippingServiceId: Long,
        val status: Int,
        val updateTime: String,
        val voyageNumber: String
    )
}
