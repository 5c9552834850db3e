package com.melnebex.drivekit.networking

import android.content.Context
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.melnebex.drivekit.networking.utils.VolleyManager

/**
 * One network task sent through Volley: it queues itself when built, and answers its
 * [listener] with the identifier and the body as text.
 */
class DriveKitRequest(
    method: Int,
    url: String,
    private val identifier: String,
    private val body: String?,
    private val listener: DriveKitRequestListener,
    private val headers: MutableMap<String, String>,
    context: Context,
    timeoutMs: Int
) : Request<String>(method, url, Response.ErrorListener { listener.onErrorResponse(identifier, it) }) {

    init {
        // NetworkingTaskManager resends a failed task itself, so Volley does not retry.
        retryPolicy = DefaultRetryPolicy(timeoutMs, 0, 1f)
        setShouldCache(false)
        VolleyManager.getInstance(context).addToRequestQueue(this)
    }

    override fun getHeaders(): MutableMap<String, String> = headers

    override fun getBodyContentType(): String = headers["Content-Type"] ?: super.getBodyContentType()

    override fun getBody(): ByteArray? = body?.toByteArray(Charsets.UTF_8)

    override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
        return Response.success(String(response.data, Charsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: String) {
        listener.onResponse(identifier, response)
    }
}
