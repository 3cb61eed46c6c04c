// Stand-in for Android-PickerView's options listener (com.contrarywind:Android-PickerView).
package com.bigkoo.pickerview.listener

import android.view.View

/** Told the chosen index of each column when the options picker is confirmed. */
fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
