/*
 * Pairs a sealing equipment code with its name, which pickers display as text.
 */
package com.zalralio.easyshipmentship.model

import com.contrarywind.interfaces.IPickerViewData

/**
 * 船封口方式
 */
class ShipEquip(
    val equip: String,
    val equipName: String
) : IPickerViewData {
    override fun getPickerViewText(): String {
        return equipName
    }
}
