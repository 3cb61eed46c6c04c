// Stand-in for the maker's base library (com.zalralio.base.app): whether the user agreed to the terms, kept across starts.
package com.zalralio.base.app.manager

import android.content.Context
import com.blankj.utilcode.util.Utils

object AppManager {

    var isAgreeProtocol: Boolean
        get() = Utils.getApp().getSharedPreferences("base_app", Context.MODE_PRIVATE)
            .getBoolean("isAgreeProtocol", false)
        set(value) = Utils.getApp().getSharedPreferences("base_app", Context.MODE_PRIVATE)
            .edit().putBoolean("isAgreeProtocol", value).apply()
}
