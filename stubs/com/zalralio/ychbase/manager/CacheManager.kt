// Stand-in for the maker's base library (com.zalralio.ychbase): sign-in values kept across starts.
package com.zalralio.ychbase.manager

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.Utils

object CacheManager {

    private val sp: SharedPreferences
        get() = Utils.getApp().getSharedPreferences("ych_cache", Context.MODE_PRIVATE)

    var phone: String
        get() = sp.getString("phone", "") ?: ""
        set(value) = sp.edit().putString("phone", value).apply()

    var password: String
        get() = sp.getString("password", "") ?: ""
        set(value) = sp.edit().putString("password", value).apply()

    var token: String
        get() = sp.getString("token", "") ?: ""
        set(value) = sp.edit().putString("token", value).apply()

    var aliasSetSuccess: Boolean
        get() = sp.getBoolean("aliasSetSuccess", false)
        set(value) = sp.edit().putBoolean("aliasSetSuccess", value).apply()
}
