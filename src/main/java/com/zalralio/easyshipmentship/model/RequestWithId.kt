/*
 * Wraps a single Long id as a request body.
 */
package com.zalralio.easyshipmentship.model

data class RequestWithId(
    val id: Long,
)
