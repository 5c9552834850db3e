/*
 * Queues the credential login call and turns its answer into stored session state and listener
 * events. LoginHelper encodes the configured credentials and adds a high-priority POST under the
 * "drivekit-auth" identifier to NetworkingTaskManager. onResponse saves the token pair to shared
 * preferences, reconciles device ids and access rights, and reports a connection. onErrorResponse
 * chooses between a disconnection and an authentication error.
 */
package com.melnebex.drivekit.core.networking

import android.util.Base64
import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.access.DriveKitAccess
import java.lang.reflect.Type

class LoginRequestListener(type: Type) : RequestListener<Any>(type) {

    //#region inner classes
    class LoginHelper {
        /**
         * Does nothing when DriveKit is not configured, so no request is queued and no listener is
         * told.
         */
        fun login() {
            if (DriveKit.isConfigured()) {
                val apiKey = DriveKit.config.apiKey
                val userId = DriveKit.config.userId
                val apiKeyUserId = "$apiKey:$userId"
                val apiKeyUserIdBytes = apiKeyUserId.toByteArray(Charsets.UTF_8)
                // The header value is Base64 of "apiKey:userId" in UTF-8; NO_WRAP keeps it on one
                // line with no trailing newline inside the header.
                val base64ApiKeyUserid = Base64.encodeToString(apiKeyUserIdBytes, Base64.NO_WRAP)
                val params = mutableMapOf<String, String>("accessVersion" to "1")
                val headers = mutableMapOf<String, String>()
                val body = hashMapOf(
                    "smartphoneData" to AuthSmartphoneDataRequest()
                )
                headers["Authorization"] = base64ApiKeyUserid
                // needAuth is false because this call is what obtains the token, and HIGH inserts
                // the task at the front of the queue, ahead of tasks waiting on that token.
                NetworkingTaskManager.addRequest(Method.POST, DriveKitCoreConstants.loginUrl, "drivekit-auth", headers, params, body, false, Priority.HIGH)
            }
        }
    }
    //#endregion

    //#region RequestListener interface
    override fun onResponse(result: Any) {
        // Throws ClassCastException if the result handed over is not a LoginResponse.
        val response = result as LoginResponse
        DriveKitLog.i("DriveKit Core", "User registration success")
        DriveKitSharedPreferencesUtils.setString("drivekit-token", response.token)
        DriveKitSharedPreferencesUtils.setString("drivekit-refresh-token", response.refreshToken)
        if(response.deviceIds != null){
            DKDeviceIdManager().checkBrokenDeviceIds(response.deviceIds!!)
        }
        // A null or empty access list leaves the current access rights untouched.
        if(response.authorizedAccess != null && response.authorizedAccess!!.isNotEmpty()){
            DriveKitAccess.updateAccessRights(response.authorizedAccess!!)
        }
        DriveKitListenerManager.onConnected()
        // saved trips wait for a connected user: repost them now
        DriveKit.modules.tripAnalysis?.checkTripToRepost()
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Core", "User registration request failed with status code $statusCode and message : $message")
        // On 401 both stored tokens are dropped, but only a user who had both stored is reported
        // as disconnected; a first login with a wrong key has no tokens yet and falls through to
        // onAuthenticationError.
        if (statusCode == 401) {
            val tokenExisted = DriveKitSharedPreferencesUtils.contains("drivekit-token")
            val refreshTokenExisted = DriveKitSharedPreferencesUtils.contains("drivekit-refresh-token")
            DriveKitSharedPreferencesUtils.remove("drivekit-token")
            DriveKitSharedPreferencesUtils.remove("drivekit-refresh-token")
            if (tokenExisted && refreshTokenExisted) {
                DriveKitListenerManager.onDisconnected()
                return
            }
        }
        DriveKitListenerManager.onAuthenticationError(errorType)
    }
    //#endregion

    companion object {
        val loginHelper = LoginHelper()
    }

}
