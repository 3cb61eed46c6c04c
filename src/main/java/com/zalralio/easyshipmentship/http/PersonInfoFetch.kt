/*
 * Requests the person info, sending an EmptyBody because no parameters are taken. It stores the
 * response in the shared box for the result handler to read.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.PersonInfo
import com.zalralio.network.call
import com.zalralio.network.model.BaseResponse
import com.zalralio.network.model.EmptyBody
import kotlin.jvm.internal.Ref

class PersonInfoFetch(
    private val result: Ref.ObjectRef<BaseResponse<PersonInfo>?>
) {


    suspend fun fetch() {
        // This overwrites the box with the new response.
        result.element = HttpUtils.service.getPersonInfo(EmptyBody()).call()
    }


}
