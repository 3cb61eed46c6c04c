/*
 * A province with its cities and a mutable selection flag, unchecked by default.
 */
package com.zalralio.easyshipmentship.model

data class ShipProvince(
        val code: Int,
        val name: String,
        var check: Boolean = false,
        val childList:List<ShipCity>)
