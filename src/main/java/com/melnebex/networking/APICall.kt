/*
 * Turns Volley errors from network calls into a token-refresh retry, a logout or subclass-specific
 * handling. checkAuthentication ranks the error through NetworkingErrorManager; on a 401, the
 * first call starts RefreshToken, whose success tells the listener to retry and whose failure logs
 * out. Later 401s log out at once, and any other rank goes to the subclass's manageError.
 */
package com.melnebex.networking

import android.content.Context
import com.android.volley.VolleyError
import com.melnebex.MelneBexApplication
import com.melnebex.authentication.refreshtoken.RefreshToken
import com.melnebex.drivekit.core.DriveKitLog

abstract class APICall {

    /**
     * Kept per instance and never set back to true, so once a refresh has been tried, every later
     * 401 on the same object logs out.
     */
    private var firstCall = true

    abstract fun manageError(volleyError: VolleyError)

    protected fun checkAuthentication(
        context: Context,
        requestIdentifier: String,
        volleyError: VolleyError,
        listener: APICallListener
    ) {
        val errorRank = NetworkingErrorManager.manageError(volleyError)
        if (errorRank == 401) {
            DriveKitLog.i(
                "Application",
                "checkAuthentication() : 401 error - $requestIdentifier - $firstCall"
            )
            if (firstCall) {
                // Only one token refresh is attempted; a second 401 logs the user out
                firstCall = false
                RefreshToken().refreshToken(context, object : RefreshToken.Listener {
                    override fun success() {
                        listener.onRefreshTokenSuccess()
                    }

                    override fun error(errorCode: Int) {
                        this@APICall.logout(context)
                    }
                })
            } else logout(context)
        } else {
            manageError(volleyError)
        }
    }

    /**
     * Needs the application context to be a MelneBexApplication, or the cast throws.
     */
    internal fun logout(context: Context) {
        (context.applicationContext as MelneBexApplication).logout(false)
    }

}
