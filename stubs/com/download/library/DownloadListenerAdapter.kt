// Stand-in for the downloader's listener (com.download.library, Downloader).
package com.download.library

import android.net.Uri

/** Hears a download's start, progress and result on the main thread; all do nothing here. */
open class DownloadListenerAdapter {

    open fun onStart(
        url: String,
        userAgent: String,
        contentDisposition: String?,
        mimetype: String,
        contentLength: Long,
        extra: Extra
    ) {
    }

    open fun onProgress(url: String, downloaded: Long, length: Long, usedTime: Long) {
    }

    /** throwable is null on success; path is the target file's Uri. */
    open fun onResult(throwable: Throwable?, path: Uri, url: String, extra: Extra?): Boolean {
        return false
    }
}
