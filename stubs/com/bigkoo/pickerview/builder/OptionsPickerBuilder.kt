// Stand-in for Android-PickerView's options picker builder (com.contrarywind:Android-PickerView).
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

/** Collects the picker's settings; only the title is used, the styling calls are accepted. */
class OptionsPickerBuilder(
    private val context: Context,
    private val listener: OnOptionsSelectListener
) {
    private var title: String? = null

    fun setTitleText(text: String): OptionsPickerBuilder {
        title = text
        return this
    }

    /**
     * This and the other styling setters below ignore their argument in this stub; in
     * Android-PickerView they change how the picker looks.
     */
    fun setDividerColor(color: Int): OptionsPickerBuilder = this

    fun setTextColorCenter(color: Int): OptionsPickerBuilder = this

    fun setContentTextSize(size: Int): OptionsPickerBuilder = this

    fun setBgColor(color: Int): OptionsPickerBuilder = this

    fun setLineSpacingMultiplier(multiplier: Float): OptionsPickerBuilder = this

    fun setSubmitColor(color: Int): OptionsPickerBuilder = this

    fun setCancelColor(color: Int): OptionsPickerBuilder = this

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(context, title, listener)
}
