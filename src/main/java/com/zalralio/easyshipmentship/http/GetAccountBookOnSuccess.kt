/*
 * Builds the account book success callback. It passes onNext the stored reply's data as an
 * AccountBook when the reply counts as success, and null otherwise.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.AccountBook
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

fun getAccountBookOnSuccess(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    onNext: (AccountBook?) -> Unit
): () -> Unit {
    return {
        onNext(
            if (result.element.isSuccess()) {
                // The safe call gives null for a null reply, and null data passes through
                // unchanged.
                result.element?.data as AccountBook?
            } else {
                null
            }
        )
    }
}
