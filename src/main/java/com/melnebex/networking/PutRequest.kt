package com.melnebex.networking

import com.android.volley.Response

/** A PUT of [body] as JSON to the app's server; [params] go in the query. */
class PutRequest<B, T>(
    requestId: String,
    url: String,
    classResponse: Class<T>,
    listener: Response.Listener<T>,
    errorListener: Response.ErrorListener,
    body: B,
    params: Map<String, String>?,
    headers: Map<String, String>?
) : AppRequest<T>(Method.PUT, requestId, url, classResponse, listener, errorListener, body, params, headers)
