/*
 * Handles the server's reply to a maneuver edit for one manual trip. On success it copies the nine
 * maneuver counts from the sent request into the locally stored trip, saves it, and reports
 * SUCCESS. On error it logs the failure and reports a status chosen from the HTTP code.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken

/**
 * Keeps the request that was sent so that, on success, the same counts are written locally without
 * re-reading them from the response, which only carries an OkResponse.
 */
internal class ManualTripManeuverEditListener(
    private val tripId: String, private val maneuverDataRequest: ManeuverDataRequest,
    private val listener: ManualTripEditCallback

) : RequestListener<Any>(object : TypeToken<OkResponse>() {}.type) {

    override fun onResponse(response: Any) {
        (response as OkResponse).let {
            // If the trip is not in the local database, the save is skipped, but SUCCESS is still
            // reported because the server accepted the edit.
            val trip = DbTripAccess.findManualTrip(tripId).executeOne()
            // Replaces the whole maneuver block rather than merging it, so every count in the
            // request overwrites the stored value.
            trip?.let { manualTrip ->
                manualTrip.maneuverData = ManualTripManeuverData(
                    nbStraightReverseDrivings = maneuverDataRequest.nbStraightReverseDrivings,
                    nbCurveReverseDrivings = maneuverDataRequest.nbCurveReverseDrivings,
                    nbTurns = maneuverDataRequest.nbTurns,
                    nbHillStarts = maneuverDataRequest.nbHillStarts,
                    nbRoundAbouts = maneuverDataRequest.nbRoundAbouts,
                    nbEmergencyStops = maneuverDataRequest.nbEmergencyStops,
                    nbAngledParkings = maneuverDataRequest.nbAngledParkings,
                    nbParallelParkings = maneuverDataRequest.nbParallelParkings,
                    nbBayParkings = maneuverDataRequest.nbBayParkings
                )
                DbTripAccess.saveManualTrip(manualTrip)
            }
            listener.onManualTripEdited(ManualTripEditStatus.SUCCESS)
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to edit manual trip $tripId maneuver with status code : ${statusCode}, errorType : $errorType and message : $message"
        )
        // Only a 404 becomes TRIP_NOT_FOUND. For example, a 500 or a network error code gives
        // FAILED.
        listener.onManualTripEdited(if (statusCode == 404) ManualTripEditStatus.TRIP_NOT_FOUND else ManualTripEditStatus.FAILED)
    }
}
