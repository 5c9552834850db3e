/*
 * Handles the reply to an account-deletion request. On success it logs the server message, reports
 * SUCCESS to listeners and then resets both the listener manager and DriveKit. The notification is
 * sent before either reset runs. On error nothing is reset, and only the status is reported.
 */
package com.melnebex.drivekit.core.driver.deletion

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.DriveKitListenerManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.google.gson.reflect.TypeToken

class DeleteAccountListener : RequestListener<Any>(object : TypeToken<DeleteAccountResponse>() {}.type) {

    override fun onResponse(response: Any) {
        val responseObject = response as DeleteAccountResponse
        DriveKitLog.i("DriveKit Core", "Deleted account: ${responseObject.message}")
        DriveKitListenerManager.onAccountDeleted(DeleteAccountStatus.SUCCESS)
        DriveKitListenerManager.reset()
        DriveKit.reset()
    }

    override fun onErrorResponse(code: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Core", "Delete account request failed with status code $code and message : $message")
        // Only 403 maps to FORBIDDEN; a 404 or 500, for example, gives FAILED_TO_DELETE.
        val status = if (code == 403) {
            DeleteAccountStatus.FORBIDDEN
        } else {
            DeleteAccountStatus.FAILED_TO_DELETE
        }
        DriveKitListenerManager.onAccountDeleted(status)
    }
}
