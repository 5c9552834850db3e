/*
 * Receives the outcome of a cancel-trip request, logs it and maps it to a CancelTripStatus for the
 * wrapped listener. Any response gives NO_ERROR and any error gives FAILED_TO_SEND_REASON.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class CancelTripRequestListener(private val listener: CancelTripListener)
    : RequestListener<Any>(CancelTripResponse::class.java) {

    override fun onResponse(responseObject: Any) {
        // The superclass is given CancelTripResponse::class.java, so the response object is cast
        // back to that type; its message is only logged.
        val tripResponse = responseObject as CancelTripResponse
        DriveKitLog.i("DriveKit Trip Analysis", "Cancel trip success : ${tripResponse.message}")
        listener.onCancelTripResult(CancelTripStatus.NO_ERROR)
    }

    override fun onErrorResponse(responseCode: Int, errorType: RequestError, errorMessage: String) {
        DriveKitLog.e("DriveKit Trip Analysis", "Failed to send cancel trip reason : $responseCode, errorType : $errorType and message : $errorMessage")
        listener.onCancelTripResult(CancelTripStatus.FAILED_TO_SEND_REASON)

    }
}
