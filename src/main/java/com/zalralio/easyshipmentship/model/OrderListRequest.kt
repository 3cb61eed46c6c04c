/*
 * Requests one page of orders that have a given status.
 */
package com.zalralio.easyshipmentship.model

class OrderListRequest(val status: Int) {
    val pageSize = 20
    /**
     * Stays null until a caller sets it. pageSize is fixed at 20.
     */
    var pageNum: Int? = null
}
