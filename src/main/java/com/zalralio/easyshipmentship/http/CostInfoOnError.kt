/*
 * Reports any cost-info request failure to the callback as null.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.OrderCostInfo

internal fun costInfoOnError(onNext: (costInfo: OrderCostInfo?) -> Unit, throwable: Throwable) {
    onNext(null)
}
