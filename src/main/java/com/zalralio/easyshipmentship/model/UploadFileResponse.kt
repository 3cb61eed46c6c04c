/*
 * Reply to a file upload, carrying only the resulting URL.
 */
package com.zalralio.easyshipmentship.model

data class UploadFileResponse(
        val url: String
)
