package com.melnebex.drivekit.core.networking

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type

/**
 * Receives the answer of the network task registered under an identifier in NetworkingTaskManager.
 * [type] is the type that the JSON body is read into.
 */
abstract class RequestListener<T>(private val type: Type) {

    abstract fun onResponse(response: T)

    abstract fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String)

    /**
     * Reads the body as [type] and calls [onResponse]. An empty body reads as "{}", "[]" or "", or as
     * a plain object where none of these fits the type, so that listeners always get a value.
     */
    @Suppress("UNCHECKED_CAST")
    fun convertToType(response: String) {
        val data: Any = gson.fromJson<T>(response, type)
            ?: runCatching { gson.fromJson<T>("{}", type) }.getOrNull()
            ?: runCatching { gson.fromJson<T>("[]", type) }.getOrNull()
            ?: runCatching { gson.fromJson<T>("\"\"", type) }.getOrNull()
            ?: Any()
        onResponse(data as T)
    }

    private companion object {
        // One instance for every answer, so Gson's reflective type adapters are built once.
        val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
    }
}
