/*
 * Handles the server's reply to an edit of a manual trip's route and timing details. On success it
 * rebuilds the stored trip's information data from the request held since construction, saves it
 * and reports SUCCESS, even when no local copy exists. On error it logs the failure and maps the
 * HTTP code to TRIP_NOT_FOUND for 404 or FAILED otherwise.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.InformationData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.InformationDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken

internal class ManualTripInformationEditListener(
    private val tripId: String,
    private val informationDataRequest: InformationDataRequest,
    private val listener: ManualTripEditInformationCallback
) : RequestListener<OkResponse>(
    object : TypeToken<OkResponse>() {}.type
) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to edit manual trip $tripId information with status code : $statusCode, errorType : $errorType and message : $message"
        )

        // Only 404 is told apart from other failures; network and server errors all become FAILED.
        when (statusCode) {
            404 -> listener.onManualTripInformationEdited(ManualTripEditStatus.TRIP_NOT_FOUND)
            else -> listener.onManualTripInformationEdited(ManualTripEditStatus.FAILED)
        }
    }

    override fun onResponse(response: OkResponse) {
        val manualTrip = DbTripAccess.findManualTrip(tripId).executeOne()

        // A missing local trip leaves the database unchanged and does not turn the result into an
        // error.
        if (manualTrip != null) {
            // The whole information block is replaced. Any null coordinate becomes 0.0: a request
            // with only the arrival coordinates set stores the departure as 0.0, 0.0. Cities,
            // addresses, start date, duration and distance are copied as given.
            manualTrip.informationData = InformationData(
                informationDataRequest.departureCity,
                informationDataRequest.arrivalCity,
                informationDataRequest.departureAddress,
                informationDataRequest.arrivalAddress,
                informationDataRequest.departureLatitude ?: 0.0,
                informationDataRequest.departureLongitude ?: 0.0,
                informationDataRequest.arrivalLatitude ?: 0.0,
                informationDataRequest.arrivalLongitude ?: 0.0,
                informationDataRequest.startDate,
                informationDataRequest.duration,
                informationDataRequest.distance
            )

            DbTripAccess.saveManualTrip(manualTrip)
        }

        listener.onManualTripInformationEdited(ManualTripEditStatus.SUCCESS)
    }
}
