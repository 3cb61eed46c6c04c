/*
 * Reports any auth-info request failure to the callback as null.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.AuthInfo

internal fun authInfoOnError(
    onNext: (authInfo: AuthInfo?) -> Unit,
    throwable: Throwable
) {
    onNext(null)
}
