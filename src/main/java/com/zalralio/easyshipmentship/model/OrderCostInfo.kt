/*
 * Groups cost data: goods weight and price, a nullable sum amount and unload weight, and a
 * non-null list of Cost entries.
 */
package com.zalralio.easyshipmentship.model

//物流费用表
class OrderCostInfo (
    val goodsWeight: Double,
    val price: Double,
    val sumAmount: Double?,
    val unloadWeight: Double?,
    val list: List<Cost>
) {
    /**
     * Inner, so each Cost needs an enclosing OrderCostInfo; amounts, rates and payStatus are
     * Doubles, while every time is kept as a string.
     */
    inner class Cost(
        val amount: Double,
        val billId: Long,
        val costCode: String,
        val createTime: String,
        val custId: Long,
        val custName: String,
        val custType: Int,
        val feeType: Int,
        val feeTypeName: String,
        val feetypeId: Long,
        val goodsValue: Double,
        val id: Long,
        val insuranceNo: String,
        val insuranceRate: Double,
        val operatorId: Long,
        val orderId: Long,
        val payStatus: Double,
        val payTime: String,
        val receiveCustName: String,
        val remark: String,
        val taxPoint: Double,
        val updateTime: String,
        val voucherPic: String
    )
}
