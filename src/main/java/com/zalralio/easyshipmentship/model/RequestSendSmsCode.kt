/*
 * Carries a phone number and a type string as one request body.
 */
package com.zalralio.easyshipmentship.model

data class RequestSendSmsCode(
    val phone: String,
    val type: String,
)
