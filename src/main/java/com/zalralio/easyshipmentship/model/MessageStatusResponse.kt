/*
 * Wraps a single integer quantity, with no other fields.
 */
package com.zalralio.easyshipmentship.model

data class MessageStatusResponse(
    val quantity: Int
)
