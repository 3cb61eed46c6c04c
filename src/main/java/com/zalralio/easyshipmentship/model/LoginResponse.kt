/*
 * Holds a token, a user id, a nullable name and an integer isSelfOperation.
 */
package com.zalralio.easyshipmentship.model

data class LoginResponse(
    val token: String,
    val userId: Long,
    val name: String?,
    val isSelfOperation: Int
)
