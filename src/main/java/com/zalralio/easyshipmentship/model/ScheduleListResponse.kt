package com.zalralio.easyshipmentship.model

/**
 * list may be null as well as empty. Schedule is an inner class, so each one needs an enclosing
 * response instance.
 */
class ScheduleListResponse(
    /**
     * total : 9
     * isFirstPage : true
     * isLastPage : true
     * hasPreviousPage : false
     * hasNextPage : false
     * list : [...]
     */

    val total: Int,
    val isFirstPage: Boolean,
    val isLastPage: Boolean,
    val hasPreviousPage: Boolean,
    val hasNextPage: Boolean,
    val list: List<Schedule>?
) {
    /**
     * id : 65
     * emptyDate : 2019-09-01
     * emptyErrorDays : 2
     * publishDate : 2019-09-01
     * shipId : 61
     * status : 1
     * statusName : 待处理
     */

    inner class Schedule(
        var id: Long,
        val emptyDate: String,
        val emptyErrorDays: Int,//===浮动期限<描述
        val emptyPort: String,//	===现船位<描述
        val endPort: String,//====目的港<描述
        val publishDate: String,//====发布时间<描述
        val shipId: Int,//====船舶id
        var status: Int,//=====处理状态<描述
        var statusName: String,//=====状态<描述
        val shipName: String//====船舶名<描述
    )
}
