/*
 * Sends an object as JSON in a POST through Volley and parses the reply with Gson into the
 * requested class. Both directions use one date format.
 */
package com.melnebex.drivekit.networking

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * A JSON POST sent straight through Volley (not through the task queue): [body] is sent as JSON
 * and the answer is read as [clazz].
 */
class PostRequest<T>(
    url: String,
    private val clazz: Class<T>,
    private val listener: Response.Listener<in T>,
    errorListener: Response.ErrorListener,
    body: Any,
    private val headers: MutableMap<String, String>
) : Request<T>(Method.POST, url, errorListener) {

    /**
     * Dates are written and read as yyyy-MM-dd'T'HH:mm:ss.SSSZ, so the time ends with a zone
     * offset such as +0100.
     */
    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
    /**
     * The body is serialised once, when the request is built. Later changes to the body object are
     * therefore not sent.
     */
    private val json: String = gson.toJson(body)

    override fun getHeaders(): MutableMap<String, String> = headers

    override fun getBodyContentType(): String = "application/json; charset=utf-8"

    override fun getBody(): ByteArray = json.toByteArray(Charsets.UTF_8)

    /**
     * The reply bytes are decoded as UTF-8 before Gson reads them as clazz.
     */
    override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
        return Response.success(
            gson.fromJson(String(response.data, Charsets.UTF_8), clazz),
            HttpHeaderParser.parseCacheHeaders(response)
        )
    }

    override fun deliverResponse(response: T) {
        listener.onResponse(response)
    }
}
