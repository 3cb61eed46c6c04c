/*
 * Reports any contract request failure to the callback as null.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OrderContractInfo

internal fun contractOnError(
    onNext: (contractInfo: OrderContractInfo?) -> Unit,
    throwable: Throwable
) {
    onNext(null)
}
