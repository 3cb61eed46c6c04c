package com.zalralio.easyshipmentship.model

/**
 * Reply data of a registration: the new account's id. Nothing in the app reads more of it.
 */
data class RegisterResponse(
    val userId: Long?
)
