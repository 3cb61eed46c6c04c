package com.zalralio.easyshipmentship.model

/**
 * Data class wrapping a single integer isPass result, compared by value.
 */
data class CheckCodeResponse (
        val isPass:Int
)
