/*
 * Reports any thrown error to onNext as null and drops the Throwable without looking at it.
 */
package com.zalralio.easyshipmentship.http

import com.zalralio.easyshipmentship.model.PersonInfo

class PersonInfoErrorHandler(
    private val onNext: (data: PersonInfo?) -> Unit
) : (Throwable) -> Unit {


    override fun invoke(throwable: Throwable) {
        onNext(null)
    }

}
