/*
 * Mutable form for publishing a ship's free time, free place and destination; every field is
 * nullable and starts null until assigned.
 */
package com.zalralio.easyshipmentship.model

class PublishSailScheduleRequest {
    var emptyCity: String? = null     //空闲城市
    var emptyDate: String? = null       //空闲时间
    var emptyErrorDays: Int? = null     //空闲时间误差日
    var emptyProvince: String? = null   //空闲省
    var endCity: String? = null         //到达城市
    var endProvince: String? = null   //到达省
    var shipId: Long? = null          //列表返回的船id
    var shipName: String? = null      //船名
}
