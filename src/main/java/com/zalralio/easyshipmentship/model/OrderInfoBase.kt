/*
 * Summarises one order: its consignor and consignee locations split into province, city, area and
 * address, plus its goods, ship, status and planned sailing date.
 */
package com.zalralio.easyshipmentship.model

/**
 * Unlike in OrderInfo, loadingErrorDays is nullable here and planSailingDate is not.
 */
class OrderInfoBase(
    val consigneeAddress: String,
    val consigneeArea: String,
    val consigneeCity: String,
    val consigneeProvince: String,
    val consignorAddress: String,
    val consignorArea: String,
    val consignorCity: String,
    val consignorProvince: String,
    val goodsName: String,
    val goodsWeight: Double,
    val orderCode: String,
    val planSailingDate: String,
    val loadingErrorDays: Int?,
    val shipName: String,
    val status: Int
)
