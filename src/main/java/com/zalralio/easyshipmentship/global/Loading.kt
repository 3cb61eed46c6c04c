package com.zalralio.easyshipmentship.global

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import com.zalralio.easyshipmentship.R

object Loading {

    private var dialog: AppCompatDialog? = null

    fun show(context: Context) {
        // One dialog at a time: a second show replaces the first rather than leaving it up.
        dialog?.dismiss()
        dialog = AppCompatDialog(context, R.style.YchDialog)
        dialog?.setContentView(R.layout.layout_loading)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        dialog?.show()

    }

    fun hide() {
        dialog?.dismiss()
        dialog = null
    }
}
