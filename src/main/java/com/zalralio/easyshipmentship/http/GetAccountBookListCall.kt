/*
 * Requests the page of the account book list described by page and stores the reply in the shared
 * holder.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.Page
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

suspend fun getAccountBookListCall(
    result: Ref.ObjectRef<BaseResponse<*>?>, page: Page
) {
    result.element = HttpUtils.service.getAccountBookList(page).call()
}
