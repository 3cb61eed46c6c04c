/*
 * Feedback entry whose type is kept as a String rather than an Int.
 */
package com.zalralio.easyshipmentship.model

data class Question(
    val type: String,           //0--反馈、1--投诉
    val content: String
)
