/*
 * Pairs a ship id with a name for a picker list.
 */
package com.zalralio.easyshipmentship.model

import com.contrarywind.interfaces.IPickerViewData

import java.io.Serializable

//船舶名称实体类，实现序列化接口Serializable，实现自IPickerViewData接口拿到返回值
class ShipName(val itemId : Long, val itemName : String) : Serializable,IPickerViewData {
    /**
     * Only itemName is shown, and itemId travels along unseen.
     */
    override fun getPickerViewText(): String {
        return itemName
    }
}
