package com.melnebex.networking

import com.android.volley.NoConnectionError
import com.android.volley.VolleyError

object NetworkingErrorManager {

    /** 1 when the server could not be reached, else the HTTP status (0 when there is none). */
    @JvmStatic
    fun manageError(volleyError: VolleyError): Int = when {
        volleyError is NoConnectionError -> 1
        else -> volleyError.networkResponse?.statusCode ?: 0
    }
}
