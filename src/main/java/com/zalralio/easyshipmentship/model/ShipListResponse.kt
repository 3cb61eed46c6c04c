/*
 * Holds one page of a ship listing: the total count, four flags for where the page sits, and a
 * nullable list of ship entries.
 */
package com.zalralio.easyshipmentship.model

class ShipListResponse(
        val total: Int,
        val isFirstPage: Boolean,
        val isLastPage: Boolean,
        val hasPreviousPage: Boolean,
        val hasNextPage: Boolean,
        val list: List<ShipInfo>?) {

    /**
     * Since ShipInfo is inner, each instance can only be built through a ShipListResponse and
     * keeps a reference to it.
     */
    inner class ShipInfo(
            val account: String,
            val ais: String,
            val headPic: String,
            val id: Long,
            val loadInfo: String,
            val loadRated: Double?,
            val name: String,
            val shipAttribute: Int,
            val shipAttributeName: String?,
            val shipStatus: Int,
            val shipStatusName: String?,
            val shipType: String?,
            val shipTypeName: String?
    )
}
