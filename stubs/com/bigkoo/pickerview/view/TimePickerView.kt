// Stand-in for Android-PickerView's time picker (com.contrarywind:Android-PickerView).
package com.bigkoo.pickerview.view

import android.content.Context
import android.widget.DatePicker
import androidx.appcompat.app.AlertDialog
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

/** A dialog with a date picker, kept within the range; confirming reports the chosen day. */
class TimePickerView(
    private val context: Context,
    private val startDate: Calendar?,
    private val endDate: Calendar?,
    private val listener: OnTimeSelectListener
) {
    fun show() {
        // This stub shows the platform DatePicker in an AlertDialog, so only a day can be picked;
        // Android-PickerView draws its own wheels and can also offer the time of day.
        val picker = DatePicker(context)
        startDate?.let { picker.minDate = it.timeInMillis }
        endDate?.let { picker.maxDate = it.timeInMillis }
        AlertDialog.Builder(context)
            .setView(picker)
            .setPositiveButton("确定") { _, _ ->
                val chosen = Calendar.getInstance()
                chosen.clear()
                chosen.set(picker.year, picker.month, picker.dayOfMonth)
                listener.onTimeSelect(chosen.time, picker)
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
