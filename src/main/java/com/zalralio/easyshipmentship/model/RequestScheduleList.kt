package com.zalralio.easyshipmentship.model

/**
 * Page of the owner's sailing schedules: page 1 with 20 rows unless set.
 */
class RequestScheduleList {
    var pageNum: Int = 1//当前页
    var pageSize: Int = 20//页大小
}
