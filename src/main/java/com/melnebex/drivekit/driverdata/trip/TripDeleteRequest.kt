/*
 * Passes the result of a trip delete request to a TripUpdateListener as true or false, logging the
 * status code, error type and message on failure. The response body is ignored and no local data
 * is changed here.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class TripDeleteRequest(val listener: TripUpdateListener):
    RequestListener<TripDeleteResponse>(TripDeleteResponse::class.java) {

    override fun onResponse(response: TripDeleteResponse) {
        listener.onUpdateResult(true)
    }

    override fun onErrorResponse(errorCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to delete trip with status code : $errorCode, errorType : $errorType and message : $message")
        listener.onUpdateResult(false)
    }
}
