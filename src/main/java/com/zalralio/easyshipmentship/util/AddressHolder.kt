/*
 * A process-wide holder for province and city lists and for Area lists nested one, two and three
 * levels deep; every field starts null, so readers must handle null.
 */
package com.zalralio.easyshipmentship.util

import com.zalralio.easyshipmentship.model.Area
import com.zalralio.easyshipmentship.model.ShipCity
import com.zalralio.easyshipmentship.model.ShipProvince

object AddressHolder {

    var listProvince: List<ShipProvince>? = null
    var cityItems: List<ShipCity>? = null
    var llProvinceItems: List<Area>? = null
    var llCityItems: List<List<Area>>? = null
    var llAreaItems: List<List<List<Area>>>? = null

}
