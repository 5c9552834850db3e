/*
 * Turns the result of sending feedback on a trip advice into a boolean for TripStatusListener. The
 * result is true when a response is parsed and false after the error is logged. The response body
 * is never read.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class TripAdviceFeedbackRequestListener(val listener: TripStatusListener) :
    RequestListener<TripAdviceFeedbackResponse>(
        TripAdviceFeedbackResponse::class.java
    ) {
    override fun onResponse(response: TripAdviceFeedbackResponse) {
        listener.onStatusChanged(true)
    }

    override fun onErrorResponse(errorCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to send trip advice feedback with status code : $errorCode, errorType : $errorType and message : $message"
        )
        listener.onStatusChanged(false)
    }
}
