// Stand-in for Android-PickerView's options picker (com.contrarywind:Android-PickerView).
package com.bigkoo.pickerview.view

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.contrarywind.interfaces.IPickerViewData

/**
 * Up to three linked columns in a dialog: the second column shows options2Items[i] for the
 * first column's index i, the third options3Items[i][j]. Confirming reports the chosen indices
 * (0 for a column that is absent or empty).
 */
class OptionsPickerView<T>(
    private val context: Context,
    private val title: String?,
    private val listener: OnOptionsSelectListener
) {
    private var options1Items: List<T> = emptyList()
    private var options2Items: List<List<T>>? = null
    private var options3Items: List<List<List<T>>>? = null

    private var option1 = 0
    private var option2 = 0
    private var option3 = 0

    fun setPicker(optionsItems: List<T>) {
        setPicker(optionsItems, null, null)
    }

    fun setPicker(options1Items: List<T>, options2Items: List<List<T>>?) {
        setPicker(options1Items, options2Items, null)
    }

    fun setPicker(
        options1Items: List<T>,
        options2Items: List<List<T>>?,
        options3Items: List<List<List<T>>>?
    ) {
        this.options1Items = options1Items
        this.options2Items = options2Items
        this.options3Items = options3Items
        option1 = 0
        option2 = 0
        option3 = 0
    }

    /** Opens the dialog at the last confirmed choice. */
    fun show() {
        val picker1 = newPicker()
        val picker2 = newPicker()
        val picker3 = newPicker()
        val columns = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(picker1, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            if (options2Items != null) {
                addView(picker2, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
            if (options3Items != null) {
                addView(picker3, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }

        fill(picker1, options1Items, option1)
        fill(picker2, column2(picker1.value), option2)
        fill(picker3, column3(picker1.value, picker2.value), option3)
        picker1.setOnValueChangedListener { _, _, newValue ->
            fill(picker2, column2(newValue), 0)
            fill(picker3, column3(newValue, picker2.value), 0)
        }
        picker2.setOnValueChangedListener { _, _, newValue ->
            fill(picker3, column3(picker1.value, newValue), 0)
        }

        AlertDialog.Builder(context)
            .setTitle(title)
            .setView(columns)
            .setPositiveButton("确定") { _, _ ->
                // The indices are read from the wheels and kept inside the columns that the
                // first (and second) index select, even if a wheel was set without its listener.
                option1 = index(picker1.value, options1Items.size)
                option2 = index(picker2.value, column2(option1).size)
                option3 = index(picker3.value, column3(option1, option2).size)
                listener.onOptionsSelect(option1, option2, option3, columns)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun column2(option1: Int): List<T> =
        options2Items?.getOrNull(option1) ?: emptyList()

    private fun column3(option1: Int, option2: Int): List<T> =
        options3Items?.getOrNull(option1)?.getOrNull(option2) ?: emptyList()

    private fun index(value: Int, size: Int): Int = if (size == 0) 0 else value.coerceIn(0, size - 1)

    private fun newPicker(): NumberPicker = NumberPicker(context).apply {
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        wrapSelectorWheel = false
    }

    /** Shows items in the wheel (an empty column shows one blank row) and selects position. */
    private fun fill(picker: NumberPicker, items: List<T>, position: Int) {
        val texts = items.map { text(it) }.ifEmpty { listOf("") }.toTypedArray()
        picker.displayedValues = null
        picker.minValue = 0
        picker.maxValue = texts.size - 1
        picker.displayedValues = texts
        picker.value = position.coerceIn(0, texts.size - 1)
        picker.wrapSelectorWheel = false
    }

    private fun text(item: T): String =
        if (item is IPickerViewData) item.getPickerViewText() else item.toString()
}
