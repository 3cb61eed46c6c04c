/*
 * Request body whose level field is always 0.
 */
package com.zalralio.easyshipmentship.model

class ShipCityRequest(

) {
    //状态等级（0省证，1州市，2县/市/区，3镇/乡）
    val level: Int = 0
}
