package com.zalralio.easyshipmentship.util

import android.content.Intent
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.zalralio.easyshipmentship.account.LoginActivity
import com.zalralio.ychbase.manager.CacheManager

/**
 * Sign-out for the whole app.
 */
object AppManager {

    /**
     * Forgets the stored sign-in, so no automatic sign-in follows, and shows the login screen as
     * a new task in place of every open screen.
     */
    fun logout() {
        CacheManager.phone = ""
        CacheManager.password = ""
        CacheManager.token = ""
        val intent = Intent(Utils.getApp(), LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        ActivityUtils.startActivity(intent)
    }
}
