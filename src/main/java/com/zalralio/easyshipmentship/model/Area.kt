/*
 * Serializable area entry with a code, a name and an optional point; pickers label each row by its
 * area name.
 */
package com.zalralio.easyshipmentship.model

import com.contrarywind.interfaces.IPickerViewData
import java.io.Serializable

data class Area(
    val code:Int,
        val area: String,
    val point:String?
) : IPickerViewData, Serializable {
    override fun getPickerViewText(): String {
        return area
    }
}
