// Stand-in for the downloader's entry point (com.download.library, Downloader).
package com.download.library

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** DownloadImpl.with(context) starts a request: target file, url, then enqueue. */
object DownloadImpl {
    /**
     * The context is ignored in this stub, and each call gives a new, unconnected request; the
     * Downloader library keeps the context for the tasks it runs.
     */
    @JvmStatic
    fun with(context: Context): DownloadRequest = DownloadRequest()
}

/** Downloads url into the target file on a background thread, reporting on the main thread. */
class DownloadRequest internal constructor() {
    private var file: File? = null
    private var url: String = ""

    fun target(file: File): DownloadRequest {
        this.file = file
        return this
    }

    /** The target file is always used as given. */
    fun setUniquePath(uniquePath: Boolean): DownloadRequest = this

    /** Every enqueue downloads again. */
    fun setForceDownload(force: Boolean): DownloadRequest = this

    fun url(url: String): DownloadRequest {
        this.url = url
        return this
    }

    fun enqueue(listener: DownloadListenerAdapter) {
        val file = file!!
        val url = url
        val extra = Extra(url, file)
        val main = Handler(Looper.getMainLooper())
        Thread {
            val started = SystemClock.elapsedRealtime()
            var failure: Throwable? = null
            try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode !in 200..299) {
                        throw IOException("HTTP ${connection.responseCode} for $url")
                    }
                    val length = connection.contentLengthLong
                    val userAgent = System.getProperty("http.agent") ?: ""
                    val disposition = connection.getHeaderField("Content-Disposition")
                    val mimetype = connection.contentType ?: ""
                    main.post {
                        listener.onStart(url, userAgent, disposition, mimetype, length, extra)
                    }
                    file.parentFile?.mkdirs()
                    connection.inputStream.use { input ->
                        file.outputStream().use { output ->
                            val buffer = ByteArray(8192)
                            var downloaded = 0L
                            while (true) {
                                val read = input.read(buffer)
                                if (read < 0) break
                                output.write(buffer, 0, read)
                                downloaded += read
                                val now = downloaded
                                val used = SystemClock.elapsedRealtime() - started
                                main.post { listener.onProgress(url, now, length, used) }
                            }
                        }
                    }
                } finally {
                    connection.disconnect()
                }
            } catch (e: Throwable) {
                failure = e
            }
            val result = failure
            main.post { listener.onResult(result, Uri.fromFile(file), url, extra) }
        }.start()
    }
}
