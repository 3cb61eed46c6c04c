/*
 * Reads the response a fetch left in the shared holder and passes its data on as AuthInfo, or null
 * when isSuccess is false.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.AuthInfo
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

internal fun authInfoOnSuccess(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    onNext: (authInfo: AuthInfo?) -> Unit
) {
    if (result.element.isSuccess()) {
        // The cast throws if data holds some other type.
        onNext(result.element?.data as AuthInfo?)
    } else {
        onNext(null)
    }
}
