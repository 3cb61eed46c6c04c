/*
 * Wraps a single account string as a request body.
 */
package com.zalralio.easyshipmentship.model

data class RequestWithPhone(
    val account: String,
)
