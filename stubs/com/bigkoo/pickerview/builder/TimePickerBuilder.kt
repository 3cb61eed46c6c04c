// Stand-in for Android-PickerView's time picker builder (com.contrarywind:Android-PickerView).
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

/** Collects the time picker's settings: the allowed range of dates. */
class TimePickerBuilder(
    private val context: Context,
    private val listener: OnTimeSelectListener
) {
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null

    /** Earliest and latest dates that can be picked; null leaves that end open. */
    fun setRangDate(startDate: Calendar?, endDate: Calendar?): TimePickerBuilder {
        this.startDate = startDate
        this.endDate = endDate
        return this
    }

    fun build(): TimePickerView = TimePickerView(context, startDate, endDate, listener)
}
