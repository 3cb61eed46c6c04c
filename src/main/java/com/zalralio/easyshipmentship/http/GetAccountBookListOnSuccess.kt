/*
 * Builds the success callback for the account book list. It passes onNext the stored reply's data
 * as an OrderListResponse when the reply counts as success, and null otherwise.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OrderListResponse
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

fun getAccountBookListOnSuccess(
    result: Ref.ObjectRef<BaseResponse<*>?>,
    onNext: (OrderListResponse?) -> Unit
): () -> Unit {
    return {
        onNext(
            if (result.element.isSuccess()) {
                // The safe call gives null for a null reply, and a null data field also passes
                // through as null.
                result.element?.data as OrderListResponse?
            } else {
                null
            }
        )
    }
}
