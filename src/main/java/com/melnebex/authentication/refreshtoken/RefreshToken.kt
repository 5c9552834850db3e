/*
 * Fetches and stores authentication tokens through two calls to the same endpoint. Both read the
 * stored tokens from AppPreferencesUtils when called, put one of them in a header and queue the
 * request on VolleyManager. The POST sends the refresh token and, on success, replaces both stored
 * tokens. The GET sends the access token and replaces only the stored refresh token. Each reports
 * back through Listener: success only after the preferences are written, or an error code from
 * NetworkingErrorManager after the error is logged.
 */
package com.melnebex.authentication.refreshtoken

import android.content.Context
import com.android.volley.VolleyError
import com.melnebex.networking.GetRequest
import com.melnebex.networking.NetworkingErrorManager
import com.melnebex.networking.PostRequest
import com.melnebex.networking.VolleyManager
import com.melnebex.networking.writeErrorLog
import com.melnebex.utils.AppPreferencesUtils

internal class RefreshToken {

    /**
     * The stored tokens change only inside the success callback, so Listener.success can read the
     * new tokens right away, while an error leaves both old values in place.
     */
    fun refreshToken(context: Context, listener: Listener) {
        val tokenPreferenceUtils = AppPreferencesUtils.getInstance(context)
        val headers = HashMap<String, String>()
        // The header takes whatever value is stored at the moment of the call.
        headers["MelneBex-User-RefreshToken"] = tokenPreferenceUtils.refreshTokenPref

        val postRequest = PostRequest(
            requestId = "dq-post-refresh-token",
            url = "https://api.example/v2/auth/refreshToken",
            classResponse = RefreshTokenResponse::class.java,
            listener = { response ->
                tokenPreferenceUtils.tokenPref = response.token
                tokenPreferenceUtils.refreshTokenPref = response.refreshToken
                listener.success()
            },
            onError = { error: VolleyError ->
                writeErrorLog("dq-post-refresh-token", error)
                listener.error(NetworkingErrorManager.manageError(volleyError = error))
            },
            headers = headers,
            body = RefreshTokenRequest()
        )

        // No network work starts until this call. The callbacks run later, after refreshToken has
        // returned.
        VolleyManager.getInstance(context).addToRequestQueue(postRequest)
    }

    fun getRefreshToken(context: Context, listener: Listener) {
        val tokenPreferenceUtils = AppPreferencesUtils.getInstance(context)
        val headers = HashMap<String, String>()
        // The stored access token goes into Authorization as it is, with no scheme prefix added.
        headers["Authorization"] = tokenPreferenceUtils.tokenPref

        // With no body, only the refresh token is replaced on success, and the stored access token
        // stays as it was.
        val getRequest = GetRequest(
            requestId = "dq-get-refresh-token",
            url = "https://api.example/v2/auth/refreshToken",
            classResponse = GetRefreshTokenResponse::class.java,
            listener = { response ->
                tokenPreferenceUtils.refreshTokenPref = response.refreshToken
                listener.success()
            },
            onError = { error: VolleyError ->
                writeErrorLog("dq-get-refresh-token", error)
                listener.error(NetworkingErrorManager.manageError(volleyError = error))
            },
            body = null,
            headers = headers
        )

        VolleyManager.getInstance(context).addToRequestQueue(getRequest)
    }

    /**
     * Callers get exactly one of these calls per request.
     */
    internal interface Listener {
        fun success()
        fun error(errorCode: Int)
    }
}
