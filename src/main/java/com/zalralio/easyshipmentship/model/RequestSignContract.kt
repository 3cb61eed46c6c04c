/*
 * Pairs an order id with a URL for a contract signing request.
 */
package com.zalralio.easyshipmentship.model

class RequestSignContract(
    val orderId: Long,
    val url: String,
)
