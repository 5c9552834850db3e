package com.melnebex.networking

import com.android.volley.Response
import java.lang.reflect.Type

/** A GET to the app's server; [body] holds the query parameters. */
class GetRequest<T> : AppRequest<T> {

    constructor(
        requestId: String,
        url: String,
        classResponse: Class<T>,
        listener: Response.Listener<T>,
        onError: Response.ErrorListener,
        body: Map<String, String>?,
        headers: Map<String, String>?
    ) : super(Method.GET, requestId, url, classResponse, listener, onError, null, body, headers)

    /** For an answer of a generic type, such as a list. */
    constructor(
        requestId: String,
        url: String,
        type: Type,
        listener: Response.Listener<T>,
        onError: Response.ErrorListener,
        body: Map<String, String>?,
        headers: Map<String, String>?
    ) : super(Method.GET, requestId, url, type, listener, onError, null, body, headers)
}
