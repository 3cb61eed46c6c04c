/*
 * Holds one page of goods with a total, paging flags and a nullable list.
 */
package com.zalralio.easyshipmentship.model

data class GoodsListResponse(
    val total: Int,
    val isFirstPage: Boolean,
    val isLastPage: Boolean,
    val hasPreviousPage: Boolean,
    val hasNextPage: Boolean,
    val list: List<Goods>?
) {
    /**
     * Inner, so each Goods is tied to an enclosing response; status is mutable and defaults to 1.
     */
    inner class Goods(
        val id: Long,
        val name: String,
        val parentId: Long,
        val parentName: String,
        val statusName: String,
        var status: Int = 1,
        val number: Int
    )
}
