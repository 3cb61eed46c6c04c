// Stand-in for the maker's network library (com.zalralio.network): request helpers.
package com.zalralio.network

import com.zalralio.network.model.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.HttpException
import java.io.IOException

/**
 * Runs block on a background coroutine, then onSuccess, or onError with what block threw,
 * on the main thread.
 */
fun requestNetwork(block: suspend () -> Unit, onError: (Throwable) -> Unit, onSuccess: () -> Unit) {
    CoroutineScope(Dispatchers.Main).launch {
        try {
            withContext(Dispatchers.IO) { block() }
        } catch (e: Throwable) {
            onError(e)
            return@launch
        }
        onSuccess()
    }
}

/** Runs the call off the main thread and returns its body; throws on an HTTP error, an I/O failure or no body. */
suspend fun <T> Call<T>.call(): T = withContext(Dispatchers.IO) {
    val response = execute()
    if (!response.isSuccessful) throw HttpException(response)
    response.body() ?: throw IOException("empty body")
}

/** True only for a reply with code 200. */
fun BaseResponse<*>?.isSuccess(): Boolean = this != null && code == 200
