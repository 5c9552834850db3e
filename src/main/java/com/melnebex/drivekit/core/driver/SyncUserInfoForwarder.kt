/*
 * Answers a getUserInfo caller: it frees the pending slot so later calls can request again,
 * derives the status from whether info is null, and returns the cached info in every case.
 */
package com.melnebex.drivekit.core.driver

internal class SyncUserInfoForwarder(private val listener: GetUserInfoQueryListener) :
    UserInfoListener {
    override fun onUserInfoReceived(status: UserInfoGetStatus, info: UserInfo?) {
        DriveKitUserInfo.requestGetUserInfoListener.userInfoListener = null
        val status = if (info != null) {
            UserInfoGetStatus.SUCCESS
        } else {
            UserInfoGetStatus.FAILED_TO_SYNC_USER_INFO_CACHE_ONLY
        }
        listener.onResponse(status, DriveKitUserInfo.getLocalUserInfo())
    }
}
