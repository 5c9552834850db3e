/*
 * Handles the server's reply to an access-rights request: on success it passes any reported device
 * ids to DKDeviceIdManager and replaces the stored access rights, and on failure it only logs.
 */
package com.melnebex.drivekit.core.access

import com.melnebex.drivekit.core.DKDeviceIdManager
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import java.lang.reflect.Type

class AccessRequestListener(type: Type) : RequestListener<Any?>(type) {
    override fun onResponse(data: Any?) {
        (data as AccessResponse).let { response ->
            DriveKitLog.i("DriveKit Core", "Access request success")
            response.deviceIds?.let { brokenDeviceIds ->
                DKDeviceIdManager().checkBrokenDeviceIds(brokenDeviceIds)
            }
            // A null or empty list is ignored, so the rights already held stay in place and no
            // listener is notified.
            if (response.authorizedAccess?.isNotEmpty() == true) {
                DriveKitAccess.updateAccessRights(response.authorizedAccess)
            }
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Core",
            "Access request failed with status code $statusCode and message : $message")
    }

    companion object
}
