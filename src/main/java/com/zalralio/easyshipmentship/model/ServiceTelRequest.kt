/*
 * Request body carrying one key string and nothing else.
 */
package com.zalralio.easyshipmentship.model

class ServiceTelRequest(
    val key: String
) {
}
