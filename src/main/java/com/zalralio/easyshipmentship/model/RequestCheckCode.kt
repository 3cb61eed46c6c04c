/*
 * Phone, type and code grouped in a data class with value equality.
 */
package com.zalralio.easyshipmentship.model

data class RequestCheckCode(
    val phone: String,
    val type: String,
    val code: String
)
