/*
 * Lists the release records for an order, each with a truck number, consignee, weight and release
 * date, and a sumWeight value alongside them.
 */
package com.zalralio.easyshipmentship.model

class OrderReleaseInfo(val sumWeight: Double, val list: List<Release>) {
    /**
     * Only id and orderId are required. Every other field is nullable, so any code that reads a
     * release must allow for missing values.
     */
    inner class Release(
        val consignee: String?,// 收货方
        val consigneePhone: String?,// 收货电话
        val createTime: String?,
        val goodsWeight: Double?,// 重量
        val id: Long,
        val orderId: Long,
        val picture: String?,
        val releaseDate: String?, // 放行日期
        val remark: String?,
        val truckNumber: String?,// 车牌号
        val updateTime: String?
    )
}
