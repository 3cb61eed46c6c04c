/*
 * Sends the cities request with an empty body and leaves its response in the holder that
 * citiesOnSuccess reads.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.EmptyBody
import kotlin.jvm.internal.Ref

suspend fun fetchCities(result: Ref.ObjectRef<BaseResponse<*>?>) {
    result.element = HttpUtils.service.getCities(EmptyBody()).call()
}
