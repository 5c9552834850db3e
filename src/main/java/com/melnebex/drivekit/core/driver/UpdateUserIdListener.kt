/*
 * Handles the outcome of a userId update request. On success it stores the userId returned by the
 * server locally, then notifies listeners with UPDATED. On failure it maps the HTTP status code to
 * a status and notifies listeners with a null userId.
 */
package com.melnebex.drivekit.core.driver

import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class UpdateUserIdListener : RequestListener<Any>(UpdateUserIdResponse::class.java) {

    override fun onResponse(response: Any) {
        val responseObject = response as UpdateUserIdResponse
        DriveKitLog.i("DriveKit Core", "userId successfully updated")

        // The local id is updated before listeners are told, so the stored value has already
        // changed when UPDATED arrives.
        DriveKitUserIdManager.updateLocalUserId(responseObject.userId)
        DriveKitListenerManager.userIdUpdateStatus(UpdateUserIdStatus.UPDATED, responseObject.userId)
    }

    override fun onErrorResponse(code: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Core", "Update userId request failed with status code $code and message : $message")
        // 401 and any code not listed map to SAVED_FOR_REPOST; 400 and 500 both report
        // FAILED_TO_UPDATE. NetworkingTaskManager drops the failed task on 400, 409 and 500.
        val status = when (code) {
            400 -> {
                UpdateUserIdStatus.FAILED_TO_UPDATE
            }
            401 -> {
                UpdateUserIdStatus.SAVED_FOR_REPOST
            }
            409 -> {
                UpdateUserIdStatus.ALREADY_USED
            }
            500 -> {
                UpdateUserIdStatus.FAILED_TO_UPDATE
            }
            else -> {
                // For example, a 503 lands here and is reported as SAVED_FOR_REPOST.
                UpdateUserIdStatus.SAVED_FOR_REPOST
            }
        }
        // The userId is null because the server confirmed no new id.
        DriveKitListenerManager.userIdUpdateStatus(status, null)

    }
}
