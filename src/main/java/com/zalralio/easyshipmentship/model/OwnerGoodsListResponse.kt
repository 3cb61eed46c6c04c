/*
 * One page of goods results, with paging flags and a total count; the entries are nested
 * OwnerGoods objects.
 */
package com.zalralio.easyshipmentship.model

/**
 * The list field is nullable, so callers must handle a page with no list as well as a page with an
 * empty list.
 */
class OwnerGoodsListResponse(
    val total: Int,        //总数量
    val isFirstPage: Boolean,    //是否首页
    val isLastPage: Boolean,
    val hasPreviousPage: Boolean,
    val hasNextPage: Boolean,
    val list: List<OwnerGoods>?
) {
    /**
     * Because this is an inner class, each OwnerGoods holds a reference to its enclosing response.
     */
    inner class OwnerGoods(
        val consigneeAddress: String,
        val consigneeArea: String,
        val consigneeCity: String,
        val consigneeProvince: String,
        val consignorAddress: String,
        val consignorArea: String,
        val consignorCity: String,
        val consignorProvince: String,
        val contactPhone: String,
        val freightPrice: String,
        val goodsName: String,
        val goodsWeight: Double,
        val id: Long,
        val isPriceDiscuss: Int,         //0--一口价、1--可议价
        val shipmentDate: String,
        val shipmentErrorDays: Int        //---0：0、1:正负1天、2:正负2天、3:正负3天、7：一周内、15：一个月内、17：15天后、30:30天后

    )
}
