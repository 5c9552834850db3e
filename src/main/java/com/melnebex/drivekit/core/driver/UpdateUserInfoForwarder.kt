/*
 * Finishes an updateUserInfo call: it frees the pending slot, merges the sent fields into the
 * local cache only on success, and reports the result to the caller.
 */
package com.melnebex.drivekit.core.driver

internal class UpdateUserInfoForwarder(
    private val firstname: String?,
    private val lastname: String?,
    private val pseudo: String?,
    private val listener: UpdateUserInfoQueryListener
) : DriverInfosUpdateCallback {
    override fun onDriverInfosUpdated(isSuccess: Boolean) {
        DriveKitUserInfo.requestUpdateUserInfoListener.callback = null
        if (isSuccess) {
            DriveKitUserInfo.updateLocalUserInfo(
                firstname, lastname, pseudo
            )
        }
        listener.onResponse(isSuccess)
    }
}
