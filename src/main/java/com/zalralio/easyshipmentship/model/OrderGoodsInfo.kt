/*
 * Holds an order's actual loaded and unloaded quantities and its rate, with separate lists of
 * goods records for the loading and unloading sides.
 */
package com.zalralio.easyshipmentship.model

class OrderGoodsInfo(
    val actualLoadQuality: Double,
    val actualUnloadQuality: Double,
    val rate: Double,
    val loadList: List<Goods>,
    val unloadList: List<Goods>
) {
    /**
     * Because Goods is an inner class, it can only be built from an OrderGoodsInfo instance, and
     * it keeps a reference to that instance.
     */
    inner class Goods (
        val createTime: String,
        val goodsWeight: Double,
        val handlingType: Int,
        val id: Long,
        val jobDate: String,
        val operatorId: Long,
        val orderId: Long,
        val packingSpec: String,
        val updateTime: String)
}
