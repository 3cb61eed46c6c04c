/*
 * A plain class, unlike the data classes beside it, so equality is by reference.
 */
package com.zalralio.easyshipmentship.model

class RequestRestPass(
    val phone: String,
    val password: String
)
