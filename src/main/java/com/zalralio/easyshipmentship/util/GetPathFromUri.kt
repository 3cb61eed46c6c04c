package com.zalralio.easyshipmentship.util

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import java.io.File

/**
 * The path of a file to upload for a picked Uri. A file Uri gives its own path. A content Uri
 * gives the MediaStore file when that is readable; otherwise its content is copied into a new
 * file in the cache folder and that file's path is returned. Other schemes give null.
 */
fun getPathFromUri(context: Context, uri: Uri): String? {
    return when (uri.scheme) {
        ContentResolver.SCHEME_FILE -> uri.path
        ContentResolver.SCHEME_CONTENT -> mediaStorePath(context, uri) ?: copyToCache(context, uri)
        else -> null
    }
}

/**
 * The DATA column of the Uri's row, when the provider has that column and the file can be read.
 */
private fun mediaStorePath(context: Context, uri: Uri): String? {
    val path = try {
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            ?.use { cursor ->
                val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }
    } catch (e: Exception) {
        // Providers without a DATA column may refuse the projection.
        null
    }
    return if (path != null && File(path).canRead()) path else null
}

/**
 * Copies the Uri's content into a new file in the cache folder, keeping the picked file's
 * extension. Null when the content cannot be opened.
 */
private fun copyToCache(context: Context, uri: Uri): String? {
    val input = context.contentResolver.openInputStream(uri) ?: return null
    val extension = displayName(context, uri)?.substringAfterLast('.', "")
    val suffix = if (extension.isNullOrEmpty()) ".jpg" else ".$extension"
    val file = File.createTempFile("upload_", suffix, context.cacheDir)
    input.use { source ->
        file.outputStream().use { target -> source.copyTo(target) }
    }
    return file.absolutePath
}

private fun displayName(context: Context, uri: Uri): String? {
    return try {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor ->
                val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0 && cursor.moveToFirst()) cursor.getString(index) else null
            }
    } catch (e: Exception) {
        null
    }
}
