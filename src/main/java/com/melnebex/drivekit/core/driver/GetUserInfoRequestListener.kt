/*
 * Receives the server's user-info reply. A success replaces DriveKitUserInfo's cache, saves it and
 * passes the names to the pending UserInfoListener. A failure logs and passes null info with the
 * cache-only status.
 */
package com.melnebex.drivekit.core.driver

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

class GetUserInfoRequestListener : RequestListener<Any?>(GetUserInfoResponse::class.java) {

    /**
     * Set by DriveKitUserInfo while a get request is pending, and cleared by the forwarder.
     */
    var userInfoListener: UserInfoListener? = null

    override fun onResponse(data: Any?) {
        (data as GetUserInfoResponse).let { getUserInfoResponse ->
            DriveKitUserInfo.userInfo =
                UserInfo(
                    getUserInfoResponse.firstname,
                    getUserInfoResponse.lastname,
                    getUserInfoResponse.pseudo
                )
            // Saving before notifying means the forwarder's getLocalUserInfo already sees the new
            // values.
            DriveKitUserInfo.saveUserInfo()
            userInfoListener?.onUserInfoReceived(
                UserInfoGetStatus.SUCCESS,
                UserInfo(
                    getUserInfoResponse.firstname,
                    getUserInfoResponse.lastname,
                    getUserInfoResponse.pseudo
                )
            )
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Core",
            "Failed to retrieve user info : $statusCode, errorType : $errorType and message : $message"
        )
        // Without a pending listener, the failure is only logged.
        userInfoListener?.onUserInfoReceived(UserInfoGetStatus.FAILED_TO_SYNC_USER_INFO_CACHE_ONLY, null)
    }
}
