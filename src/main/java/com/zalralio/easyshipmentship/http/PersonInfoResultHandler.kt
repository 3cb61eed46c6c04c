/*
 * Passes the stored person info response on to onNext: its data when isSuccess holds for it, and
 * null otherwise.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.PersonInfo
import com.zalralio.network.isSuccess
import com.zalralio.network.model.BaseResponse
import kotlin.jvm.internal.Ref

class PersonInfoResultHandler(
    private val result: Ref.ObjectRef<BaseResponse<PersonInfo>?>,
    private val onNext: (data: PersonInfo?) -> Unit
) : () -> Unit {


    /**
     * Call this only after the fetch has filled the box. Each call runs onNext exactly once.
     */
    override fun invoke() {
        if (result.element.isSuccess()) {
            onNext(result.element?.data)
        } else {
            onNext(null)
        }

    }

}
