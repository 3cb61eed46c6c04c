/*
 * Account and password pair, with data-class equality and copy.
 */
package com.zalralio.easyshipmentship.model

data class RequestRegister(
    val account: String,
    val password: String
)
