/*
 * Changes the user id either on the server or only locally. Its first use registers a request
 * listener for the update-user-id tag and a local broadcast receiver for new-user-id intents,
 * which needs DriveKit.applicationContext to be set. updateUserId checks the id, then queues a
 * token refresh and the PUT that changes the user id, and reports rejected calls through
 * DriveKitListenerManager. updateLocalUserId only stores an accepted id in preferences and in the
 * config.
 */
package com.melnebex.drivekit.core.driver

import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.Priority
import com.melnebex.drivekit.core.receiver.UpdateUserIdReceiver

object DriveKitUserIdManager {

    private val updateUserIdRequestListener = UpdateUserIdListener()

    init {
        NetworkingTaskManager.registerRequestListener("drivekit-update-user-id", updateUserIdRequestListener)
        // The !! throws if DriveKit has no application context when this object is first touched.
        LocalBroadcastManager.getInstance(DriveKit.applicationContext!!).registerReceiver(UpdateUserIdReceiver(), IntentFilter("com.melnebex.sdk.NEW_USER_ID_RECEIVED"))
    }

    fun updateUserId(userId: String) {
        if (userId.isBlank()) {
            DriveKitListenerManager.userIdUpdateStatus(UpdateUserIdStatus.INVALID_USER_ID, userId)
            DriveKitLog.e("DriveKit Core", "Cannot update userId : it is blank")
        } else if (!DriveKit.isConfigured()) {
            DriveKitListenerManager.userIdUpdateStatus(UpdateUserIdStatus.FAILED_TO_UPDATE, userId)
            DriveKitLog.e("DriveKit Core", "Ensure to have DriveKit configured before updating userId")
        } else if (userId != DriveKit.config.userId) {
            // The refresh request is queued only when a refresh token is stored, ahead of the
            // update and with high priority.
            DriveKitSharedPreferencesUtils.getString("drivekit-refresh-token")?.let {refreshToken ->
                val header = mutableMapOf(Pair("MelneBex-User-RefreshToken", refreshToken))
                val parameters = mutableMapOf(Pair("accessVersion", "1"))
                NetworkingTaskManager.addRequest(
                    Method.POST,
                    DriveKitCoreConstants.refreshTokenUrl,
                    "drivekit-auth",
                    header, parameters, "", false, Priority.HIGH)
            }

            NetworkingTaskManager.addRequest(
                                Method.PUT,
                                DriveKitCoreConstants.updateUserIdUrl,
                                "drivekit-update-user-id",
                                null,
                                null,
                                UpdateUserIdDataRequest(userId),
                                true
                            )
        } else {
            // Asking for the id already in the config is reported as a failure, and no request is
            // sent.
            DriveKitListenerManager.userIdUpdateStatus(UpdateUserIdStatus.FAILED_TO_UPDATE, userId)
            DriveKitLog.e("DriveKit Core", "Already logged in with the same userId")
        }
    }

    fun updateLocalUserId(userId: String) {
        if (userId.isNotBlank() && userId != DriveKit.config.userId) {
            DriveKitLog.i("DriveKit Core", "userId have been locally updated")
            DriveKitSharedPreferencesUtils.setString("drivekit-user-id", userId)
            DriveKit.config.userId = userId
        }
    }

}
