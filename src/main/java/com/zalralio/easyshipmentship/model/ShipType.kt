/*
 * Pairs a ship type code with the name a picker displays.
 */
package com.zalralio.easyshipmentship.model

import com.contrarywind.interfaces.IPickerViewData

class ShipType(val shipType: String,
               val stringName: String):IPickerViewData {
    override fun getPickerViewText(): String {
        return stringName
    }

}
