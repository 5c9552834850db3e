/*
 * Relays the outcome of a transportation-mode declaration request to a
 * TransportationModeUpdateListener, turning any server reply into NO_ERROR and any error into
 * FAILED_TO_UPDATE_STATUS after logging it.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus

/**
 * The listener is a public `var`, so it can be replaced before the reply arrives.
 */
internal class DeclaredTransportationModeRequestListener(var listener: TransportationModeUpdateListener) : RequestListener<Any>(TransportationModeResponse::class.java) {

    override fun onResponse(response: Any) {
        // The response body is ignored. Reaching this method is itself the success signal.
        listener.onTransportationModeUpdated(TransportationModeUpdateStatus.NO_ERROR)
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to declare transportation mode with status code : ${statusCode}, errorType : $errorType and message : $message"
        )
        listener.onTransportationModeUpdated(TransportationModeUpdateStatus.FAILED_TO_UPDATE_STATUS)
    }
}
