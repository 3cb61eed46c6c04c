/*
 * Builds the success callback for the update check. It reads the reply that the call stored in the
 * shared holder and hands its update data to onNext, or null when the reply fails or carries none.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.UpdateResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import com.zalralio.ychbase.app.iLog
import kotlin.jvm.internal.Ref

fun checkUpdateOnSuccess(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    onNext: (UpdateResponse?) -> Unit
): () -> Unit {
    return {
        if (result.element.isSuccess()) {
            val data = result.element!!.data as UpdateResponse?
            if (data != null) {
                // The update is logged only when data is present.
                iLog("app更新", data.toString())
                onNext(data)
            } else {
                onNext(null)
            }
        } else {
            onNext(null)
        }
    }
}
