/*
 * Login error callback: it logs the throwable, shows its message as a toast when there is one,
 * then reports failure with onNext(false).
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.ychbase.app.eLog
import com.zalralio.ychbase.app.toast

/**
 * <p>文件描述：登录的错误回调处理<p>
 */
class LoginErrorHandler(private val onNext: (Boolean) -> Unit) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        eLog("HttpUtils", "登录失败：$throwable")
        throwable.message?.toast()
        onNext(false)
    }
}
