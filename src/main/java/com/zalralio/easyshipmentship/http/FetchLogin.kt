/*
 * Sends the login request through HttpUtils.service and stores the BaseResponse in the caller's
 * shared Ref holder for later reading.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.LoginRequest
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

/**
 * <p>文件描述：调用获取登录的网络请求<p>
 */
suspend fun fetchLogin(result: Ref.ObjectRef<BaseResponse<*>?>, request: LoginRequest) {
    result.element = HttpUtils.service.login(request).call()
}
