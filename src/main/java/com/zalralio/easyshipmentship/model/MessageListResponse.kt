/*
 * Holds one page of messages with a total, paging flags and a nullable list.
 */
package com.zalralio.easyshipmentship.model

data class MessageListResponse(
    val total: Int,
    val isFirstPage: Boolean,
    val isLastPage: Boolean,
    val hasPreviousPage: Boolean,
    val hasNextPage: Boolean,
    val list: List<Message>?
) {
    /**
     * Inner class; times stay strings, and status is mutable and defaults to 2.
     */
    inner class Message(
        val id: Long,
        val type: String,
        val title: String,
        val content: String,
        val relId: Long,
        val createTime: String,
        val sendTime: String,
        var status: Int = 2
    )
}
