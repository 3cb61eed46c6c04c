// Stand-in for Android-PickerView's time listener (com.contrarywind:Android-PickerView).
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

/** Told the chosen date when the time picker is confirmed. */
fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
