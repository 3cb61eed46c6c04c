package com.zalralio.easyshipmentship.model

/**
 * Paging of a list request: page 1 with 20 rows unless set.
 */
class Page {
    var pageNum: Int = 1//当前页
    var pageSize: Int = 20//页大小
}
