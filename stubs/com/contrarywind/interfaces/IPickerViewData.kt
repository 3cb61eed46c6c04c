// Stand-in for Android-PickerView's wheel item interface (com.contrarywind:wheelview).
package com.contrarywind.interfaces

/** An item that tells the picker which text to show for it. */
interface IPickerViewData {
    fun getPickerViewText(): String
}
