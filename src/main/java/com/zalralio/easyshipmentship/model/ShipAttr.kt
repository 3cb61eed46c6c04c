/*
 * Pairs a ship attribute code with its name; pickers display the name.
 */
package com.zalralio.easyshipmentship.model

import com.contrarywind.interfaces.IPickerViewData

/**
 * 运输船
 *
 */
class ShipAttr(
    val shipAttribute: Int,
    val shipAttributeName: String
) : IPickerViewData {
    /**
     * The picker shows this name, while the code stays hidden.
     */
    override fun getPickerViewText(): String {
        return shipAttributeName
    }
}
