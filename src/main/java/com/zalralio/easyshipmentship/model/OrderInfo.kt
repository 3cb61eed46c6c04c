/*
 * Carries an order's voyage schedule and notes. Most dates and day counts are nullable strings,
 * but remark and voyageNumber must be present.
 */
package com.zalralio.easyshipmentship.model

class OrderInfo(
    val loadingDays: String?,
    val loadingErrorDays: Int,
    val planArriveDate: String?,
    val planLoadingDate: String?,
    val planSailingDate: String?,
    val realArriveDate: String?,
    val realSailingDate: String?,
    val remark: String,
    val seagoingShip: String?,
    val unloadingDays: String?,
    val voyageNumber: String
)
