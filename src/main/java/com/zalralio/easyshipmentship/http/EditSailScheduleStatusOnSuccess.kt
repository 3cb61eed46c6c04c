/*
 * Builds the success callback for the status edit, passing onNext whether the stored reply counts
 * as success.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

fun editSailScheduleStatusOnSuccess(
    onNext: (Boolean) -> Unit, result: Ref.ObjectRef<BaseResponse<*>?>
): () -> Unit {
    return {
        onNext(result.element.isSuccess())
    }
}
