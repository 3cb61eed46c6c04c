package com.zalralio.easyshipmentship

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.zalralio.network.manager.NetManager

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        // The server address comes from the server_url setting in config.xml.
        NetManager.init(getString(R.string.server_url))
    }
}
