/*
 * Data class pairing an integer status with a non-null reason string.
 */
package com.zalralio.easyshipmentship.model

data class CheckPhoneResponse(
        val status:Int,
        val reason:String
)
