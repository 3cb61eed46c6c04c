package com.zalralio.easyshipmentship.model

/**
 * Not a data class, so instances with equal fields still differ.
 */
class ScheduleGoods(
    //货物名称
    val goodsName: String,
    //货物ID
    val id: Long,
    //装载量（吨）
    val loadWeight: Double,
    //排序
    val sort: Int
) {
}
