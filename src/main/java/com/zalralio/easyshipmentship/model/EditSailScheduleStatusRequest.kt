package com.zalralio.easyshipmentship.model

/**
 * The sailing schedule whose publication is cancelled, by its list id.
 */
data class EditSailScheduleStatusRequest(
    val id: Long
)
