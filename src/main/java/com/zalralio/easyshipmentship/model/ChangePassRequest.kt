/*
 * Pairs the old password with the new one; both are required strings.
 */
package com.zalralio.easyshipmentship.model

class ChangePassRequest (
        val oldPassword: String,
        val newPassword: String
)
