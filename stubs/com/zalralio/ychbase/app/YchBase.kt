// Stand-in for the maker's base library (com.zalralio.ychbase): toasts, string resources and logs.
package com.zalralio.ychbase.app

import android.util.Log
import android.widget.Toast
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils

fun toast(msg: String) {
    ThreadUtils.runOnUiThread { Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show() }
}

fun toast(id: Int) {
    toast(string(id))
}

@JvmName("toastText")
fun String.toast() {
    toast(this)
}

fun string(id: Int): String = Utils.getApp().getString(id)

@JvmName("stringOf")
fun Int.string(): String = string(this)

fun iLog(tag: String, msg: String) {
    Log.i(tag, msg)
}

fun eLog(tag: String, msg: String) {
    Log.e(tag, msg)
}
