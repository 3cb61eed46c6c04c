/*
 * As a data class, equality covers code, area, point and the mutable childList.
 */
package com.zalralio.easyshipmentship.model

data class Province(
    val code: Int,
    val area: String,
    val point: String?,
    val childList: MutableList<City>
)
