package com.melnebex.networking

import com.android.volley.Response

/** A POST of [body] as JSON to the app's server. */
class PostRequest<B, T>(
    requestId: String,
    url: String,
    classResponse: Class<T>,
    listener: Response.Listener<T>,
    onError: Response.ErrorListener,
    body: B,
    headers: Map<String, String>?
) : AppRequest<T>(Method.POST, requestId, url, classResponse, listener, onError, body, null, headers)
