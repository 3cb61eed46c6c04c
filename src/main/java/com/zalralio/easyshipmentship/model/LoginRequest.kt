/*
 * Pairs an account with a password, both non-null strings.
 */
package com.zalralio.easyshipmentship.model

data class LoginRequest(
    val account: String,
    val password: String
)
