/*
 * Serializable city entry whose area name is both its picker label and its toString text.
 */
package com.zalralio.easyshipmentship.model

import com.contrarywind.interfaces.IPickerViewData
import java.io.Serializable

data class City(
    val code: Int,
    val area: String,
    val point: String?,
    var check: Boolean = false
) : IPickerViewData, Serializable {
    /**
     * Declared in the body, so parent and childList are left out of equals, hashCode and copy.
     */
    var parent: String? = null
    var childList: List<Area>? = null
    override fun getPickerViewText(): String {
        return area
    }

    override fun toString(): String {
        return area
    }

}
