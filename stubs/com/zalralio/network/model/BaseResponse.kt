// Stand-in for the maker's network library (com.zalralio.network): the reply wrapper.
package com.zalralio.network.model

data class BaseResponse<out T>(
    val code: Int,
    val message: String?,
    val data: T?
)
