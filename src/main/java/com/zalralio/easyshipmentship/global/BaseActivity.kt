/*
 * Common base for screens: when a screen is created it picks the status bar colour from isDark,
 * and it shows or hides the shared Loading dialog on the UI thread.
 */
package com.zalralio.easyshipmentship.global

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalralio.easyshipmentship.R
import com.zalralio.easyshipmentship.util.StatusBarUtils

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Subclasses override this with an initializer, which runs at construction, before the
     * framework calls onCreate and this value is read.
     */
    open var isDark: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setColor(
            this,
            if (isDark) Color.parseColor("#FFFFFF") else resources.getColor(R.color.colorPrimary)
        ) // 设置状态栏颜色
        StatusBarUtils.setTextDark(this, isDark)
    }

    open fun isLoading(isShow: Boolean) {
        runOnUiThread {
            if (isShow) {
                Loading.show(this)
            } else {
                Loading.hide()
            }
        }
    }
}
