/*
 * Handles the server's reply to a manual-trip deletion and keeps the local database in step with
 * it. A successful reply removes the local copy. A 404 is treated as success when a local copy
 * existed, because the trip is then removed only locally. Every path ends in exactly one call to
 * the callback with the chosen status.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken

internal class ManualTripDeleteListener(
    private val tripId: String,
    private val listener: ManualTripDeleteCallback
) : RequestListener<OkResponse>(
    object : TypeToken<OkResponse>() {}.type
) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        // Assigned exactly once in each branch below, so the single callback after the when always
        // has a status.
        val status: ManualTripDeleteStatus
        when (statusCode) {
            // trip is unknown to the server: drop the local copy if there is one.
            404 -> {
                // Example: the server answers 404 and the trip is still stored, so it is deleted
                // and SUCCESS is reported. If it is not stored either, the failure is logged and
                // TRIP_NOT_FOUND is reported.
                status = if (DbTripAccess.findManualTrip(tripId).executeOne() == null) {
                    DriveKitLog.e(
                        "DriveKit Driver Data",
                        "Failed to delete manual trip $tripId with status code : $statusCode, errorType : $errorType and message : $message"
                    )
                    ManualTripDeleteStatus.TRIP_NOT_FOUND
                } else {
                    DbTripAccess.deleteManualTrip(tripId)
                    ManualTripDeleteStatus.SUCCESS
                }
            }
            else -> {
                DriveKitLog.e(
                    "DriveKit Driver Data",
                    "Failed to delete manual trip $tripId with status code : $statusCode, errorType : $errorType and message : $message"
                )
                status = ManualTripDeleteStatus.FAILED
            }
        }
        listener.onManualTripDeleted(status)
    }

    override fun onResponse(response: OkResponse) {
        // The local copy is removed without first checking that it exists.
        DbTripAccess.deleteManualTrip(tripId)
        listener.onManualTripDeleted(ManualTripDeleteStatus.SUCCESS)
    }
}
