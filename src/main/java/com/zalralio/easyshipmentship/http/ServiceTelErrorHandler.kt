/*
 * Service telephone error callback; it drops the throwable and passes null to onNext.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentsupervise.model.ServiceTel

class ServiceTelErrorHandler(
    private val onNext: (ServiceTel?) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        onNext(null)
    }
}
