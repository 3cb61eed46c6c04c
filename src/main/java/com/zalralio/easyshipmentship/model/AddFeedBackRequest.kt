/*
 * Carries a feedback type, its content and a product sign as immutable strings.
 */
package com.zalralio.easyshipmentship.model

class AddFeedBackRequest(
    val type: String,
    val content: String,
    val productSign: String
)
