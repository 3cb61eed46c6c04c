/*
 * Mutable paged query that defaults to the first page of 20 rows.
 */
package com.zalralio.easyshipmentship.model

class GoodsListRequest(
        var pageNum: Int = 1,
        var pageSize: Int = 20,
        var name: String = "",
        var isCommonUse: Int = 0
)
