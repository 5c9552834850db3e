package com.melnebex.networking

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.net.URLEncoder

/**
 * Base of the app's requests to its own server: headers as given, the body sent as JSON, the
 * answer read by Gson as [type], the request id as Volley tag.
 */
abstract class AppRequest<T>(
    method: Int,
    requestId: String,
    url: String,
    private val type: Type,
    private val listener: Response.Listener<T>,
    onError: Response.ErrorListener,
    private val body: Any?,
    query: Map<String, String>?,
    private val headers: Map<String, String>?
) : Request<T>(method, serverUrl(url, query), onError) {

    init {
        tag = requestId
        setShouldCache(false)
    }

    override fun getHeaders(): MutableMap<String, String> = HashMap(headers ?: emptyMap())

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    override fun getBody(): ByteArray? = body?.let { GSON.toJson(it).toByteArray(Charsets.UTF_8) }

    override fun parseNetworkResponse(response: NetworkResponse): Response<T> = try {
        Response.success(GSON.fromJson<T>(String(response.data, Charsets.UTF_8), type), HttpHeaderParser.parseCacheHeaders(response))
    } catch (e: JsonParseException) {
        Response.error(ParseError(e))
    }

    override fun deliverResponse(response: T) = listener.onResponse(response)

    companion object {
        private val GSON = Gson()

        /**
         * With the setting "melnebex.server" (the SDK's one too) set, `https://<host>/<path>` goes
         * to `<setting>/<host>/<path>`; the query parameters are added to the URL.
         */
        fun serverUrl(url: String, query: Map<String, String>?): String {
            val server = System.getProperty("melnebex.server", "")
            val target = if (server.isEmpty()) url else server.trimEnd('/') + "/" + url.substringAfter("://")
            if (query.isNullOrEmpty()) return target
            return target + "?" + query.entries.joinToString("&") {
                URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8")
            }
        }
    }
}
