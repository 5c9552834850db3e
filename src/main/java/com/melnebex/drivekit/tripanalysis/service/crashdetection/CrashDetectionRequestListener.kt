/*
 * Adapts the network callback for a crash detection request to CrashResponseListener. It logs the
 * outcome and reports either success with the parsed response or failure with null.
 */
package com.melnebex.drivekit.tripanalysis.service.crashdetection

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

import java.lang.reflect.Type
import javax.net.ssl.HttpsURLConnection

internal class CrashDetectionRequestListener(
    type: Type,
    private val listener: CrashDetectionManager.CrashResponseListener
) : RequestListener<CrashDetectionResponse>(type) {

    override fun onResponse(crashDetectionResponse: CrashDetectionResponse) {
        DriveKitLog.i("DriveKit Trip Analysis", "Crash data successfully sent")
        listener.onResponse(true, crashDetectionResponse)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Trip Analysis",
            "CrashDetection request failed with status code $statusCode and message : $message"
        )
        // The listener learns of the failure before access rights are refreshed. 403 and 422 are
        // the only status codes that trigger that refresh.
        listener.onResponse(false, null)
        // 422: unprocessable entity
        if (statusCode == HttpsURLConnection.HTTP_FORBIDDEN || statusCode == 422) {
            DriveKitAccess.updateAccessRights()
        }
    }

    companion object
}
