/*
 * Turns the result of a trip cities or address update into a boolean for TripCitiesListener: true
 * on a parsed response and false on error. Success is logged at info level and failure at error
 * level, and the response content is not inspected.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener

internal class TripCitiesRequestListener(val listener: TripCitiesListener):
    RequestListener<TripCitiesRequestResponse>(TripCitiesRequestResponse::class.java) {

    override fun onResponse(response: TripCitiesRequestResponse) {
        listener.onCitiesUpdated(true)
        DriveKitLog.i("DriveKit Driver Data", "Trip cities updated successfully")
    }

    override fun onErrorResponse(errorCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to update cities or address with status code : $errorCode, errorType : $errorType and message : $message")
        listener.onCitiesUpdated(false)
    }
}
