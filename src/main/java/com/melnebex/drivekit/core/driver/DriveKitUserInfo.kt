/*
 * Caches the driver's first name, last name and pseudo in memory and in shared preferences, and
 * runs the get and update requests for them. Each request type has one long-lived listener
 * registered at first use. That listener's single slot, userInfoListener or callback, holds a
 * forwarder while a request is pending. The forwarder clears the slot when the answer arrives,
 * which lets the next call send a new request.
 */
package com.melnebex.drivekit.core.driver

import com.melnebex.drivekit.core.DriveKitCoreConstants
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.core.SynchronizationType
import com.melnebex.drivekit.core.networking.Method
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.google.gson.Gson

object DriveKitUserInfo {

    var userInfo: UserInfo? = null

    internal val requestUpdateUserInfoListener = UpdateDriverInfosListener()
    internal val requestGetUserInfoListener = GetUserInfoRequestListener()

    init {
        NetworkingTaskManager.registerRequestListener("drivekit-update-user-info", requestUpdateUserInfoListener)
        NetworkingTaskManager.registerRequestListener("drivekit-get-user-info", requestGetUserInfoListener)
    }

    private fun synchronizeUserInfo(listener: GetUserInfoQueryListener) {
        requestGetUserInfoListener.apply {
            // A set slot means a request is already pending; the new forwarder replaces the old
            // one, so only the latest caller gets the answer and no second request is sent.
            val wasSyncRunning = userInfoListener != null
            userInfoListener = SyncUserInfoForwarder(listener)
            if (!wasSyncRunning) {
                NetworkingTaskManager.addRequest(
                    Method.GET,
                    DriveKitCoreConstants.getUserInfoUrl,
                    "drivekit-get-user-info",
                    null,
                    null,
                    null,
                    true
                )
            }
        }
    }

    fun updateUserInfo(firstname: String? = null, lastname: String? = null, pseudo: String? = null, listener: UpdateUserInfoQueryListener) {
        // With nothing to change, the call succeeds at once without a request.
        if (firstname == null && lastname == null && pseudo == null) {
            listener.onResponse(true)
        } else {
            requestUpdateUserInfoListener.apply {
                // While an update is pending, no second request is sent and the new call is
                // reported as failed. The request already queued keeps its own fields, forwarder
                // and listener.
                if (callback != null) {
                    listener.onResponse(false)
                } else {
                    callback = UpdateUserInfoForwarder(
                        firstname, lastname, pseudo,
                        listener
                    )
                    NetworkingTaskManager.addRequest(
                        Method.PUT,
                        DriveKitCoreConstants.updateUserInfoUrl,
                        "drivekit-update-user-info",
                        null,
                        null,
                        UpdateUserInfoDataRequest(firstname, lastname, pseudo),
                        true
                    )
                }
            }
        }
    }

    /**
     * Null arguments keep the stored values: with (A, B, C) stored, updateLocalUserInfo(null, "X",
     * null) gives (A, X, C).
     */
    internal fun updateLocalUserInfo(firstname: String?, lastname: String?, pseudo: String?) {
        getLocalUserInfo().let {
            // With nothing cached or saved, null arguments stay null in the new UserInfo.
            if (it == null) {
                userInfo = UserInfo(firstname, lastname, pseudo)
            } else {
                userInfo = UserInfo(
                    firstname ?: it.firstname,
                    lastname ?: it.lastname,
                    pseudo ?: it.pseudo
                )
            }
            saveUserInfo()
        }
    }

    fun getLocalUserInfo(): UserInfo? {
        // Loaded lazily from preferences; if nothing is saved, Gson returns null, so the read is
        // tried again on the next call.
        if (userInfo == null) {
            userInfo = Gson().fromJson(
                DriveKitSharedPreferencesUtils.getString("drivekit-user-info"),
                UserInfo::class.java
            )
        }
        return userInfo
    }

    fun getUserInfo(listener: GetUserInfoQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        when(synchronizationType) {
            // DEFAULT and SYNC_ONLY both go to the server; only CACHE skips the request and
            // reports CACHE_DATA_ONLY with whatever is cached, possibly null.
            SynchronizationType.DEFAULT, SynchronizationType.SYNC_ONLY -> {
                synchronizeUserInfo(listener)
            }
            SynchronizationType.CACHE -> {
                listener.onResponse(UserInfoGetStatus.CACHE_DATA_ONLY, DriveKitUserInfo.getLocalUserInfo())
            }
        }
    }

    fun reset() {
        // Clears only the memory cache; the saved JSON stays in preferences and is read back by
        // the next getLocalUserInfo.
        userInfo = null
        // A request cancelled by DriveKit's reset never answers: its callback would block every later one.
        requestGetUserInfoListener.userInfoListener = null
        requestUpdateUserInfoListener.callback = null
    }

    internal fun saveUserInfo() {
        DriveKitSharedPreferencesUtils.setString("drivekit-user-info", Gson().toJson(userInfo))
    }

}
