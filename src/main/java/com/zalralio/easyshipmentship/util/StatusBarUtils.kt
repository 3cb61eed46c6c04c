package com.zalralio.easyshipmentship.util

import android.app.Activity
import android.view.WindowManager
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Colour of the status bar and of its icons.
 */
object StatusBarUtils {

    fun setColor(activity: Activity, color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /**
     * True gives dark icons and text, for a light status bar; false gives light ones.
     */
    fun setTextDark(activity: Activity, dark: Boolean) {
        val window = activity.window
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = dark
    }
}
