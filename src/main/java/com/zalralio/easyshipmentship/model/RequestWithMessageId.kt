/*
 * Wraps one Long message id as a request body.
 */
package com.zalralio.easyshipmentship.model

data class RequestWithMessageId(
    //消息Id
    val messageId: Long,
)
