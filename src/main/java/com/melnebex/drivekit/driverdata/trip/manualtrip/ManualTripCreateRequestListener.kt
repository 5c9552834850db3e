/*
 * Turns the server's reply to a manual-trip creation into a locally stored trip and a status for
 * the caller. Only the new trip id comes from the response. Every other field is copied from the
 * request the listener was built with, so the stored trip mirrors what was sent. Errors are logged
 * and mapped to a status, with a null id given in place of a trip id.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ConditionData
import com.melnebex.drivekit.databaseutils.entity.Context
import com.melnebex.drivekit.databaseutils.entity.InformationData
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.databaseutils.entity.ManualTripEvaluationData
import com.melnebex.drivekit.databaseutils.entity.ManualTripManeuverData
import com.melnebex.drivekit.databaseutils.entity.Weather
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.ManualTripDataRequest
import com.google.gson.reflect.TypeToken

internal class ManualTripCreateRequestListener(
    private val dataRequest: ManualTripDataRequest,
    private val listener: ManualTripCreateListener
) : RequestListener<ManualTripCreateResponse>(
    object : TypeToken<ManualTripCreateResponse>() {}.type
) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to create manual trip with status code : $statusCode, errorType : $errorType and message : $message"
        )

        when (statusCode) {
            // A 422 means the server rejected the submitted fields, reported as INVALID_DATA;
            // every other error code becomes FAILED.
            422 -> listener.onManualTripCreated(ManualTripsCreateStatus.INVALID_DATA, null)
            else -> listener.onManualTripCreated(ManualTripsCreateStatus.FAILED, null)
        }
    }

    // The response is used only for its id; the trip body is rebuilt from dataRequest and not read
    // back from the server.
    override fun onResponse(response: ManualTripCreateResponse) {
        val responseData = response

        val manualTripId = responseData.manualTripId

        // Missing coordinates are stored as 0.0. A trip sent without a departure latitude is saved
        // with departureLatitude 0.0, which cannot be told apart from a real zero.
        val informationData = InformationData(
            dataRequest.informationData.departureCity,
            dataRequest.informationData.arrivalCity,
            dataRequest.informationData.departureAddress,
            dataRequest.informationData.arrivalAddress,
            dataRequest.informationData.departureLatitude ?: 0.0,
            dataRequest.informationData.departureLongitude ?: 0.0,
            dataRequest.informationData.arrivalLatitude ?: 0.0,
            dataRequest.informationData.arrivalLongitude ?: 0.0,
            dataRequest.informationData.startDate,
            dataRequest.informationData.duration,
            dataRequest.informationData.distance
        )

        // A null dayTimeTrip or weekDay flag becomes false, and weather and context are mapped
        // from their request values by getEnum.
        val conditionData = ConditionData(
            dataRequest.conditionData.dayTimeTrip ?: false,
            dataRequest.conditionData.weekDay ?: false,
            Weather.getEnum(
                dataRequest.conditionData.weather
            ),
            Context.getEnum(
                dataRequest.conditionData.context
            )
        )

        // When the request has no maneuver section, the no-argument ManualTripManeuverData() is
        // stored instead of null, so a ManualTrip always gets a maneuver object.
        val manoeuvresData = if (dataRequest.maneuverData != null) {
            ManualTripManeuverData(
                dataRequest.maneuverData!!.nbStraightReverseDrivings,
                dataRequest.maneuverData!!.nbCurveReverseDrivings,
                dataRequest.maneuverData!!.nbTurns,
                dataRequest.maneuverData!!.nbHillStarts,
                dataRequest.maneuverData!!.nbRoundAbouts,
                dataRequest.maneuverData!!.nbEmergencyStops,
                dataRequest.maneuverData!!.nbAngledParkings,
                dataRequest.maneuverData!!.nbParallelParkings,
                dataRequest.maneuverData!!.nbBayParkings
            )
        } else {
            ManualTripManeuverData()
        }

        // Like maneuvers, an absent evaluation section is stored as a default
        // ManualTripEvaluationData() rather than left null.
        val evaluationData = if (dataRequest.evaluationData != null) {
            ManualTripEvaluationData(
                dataRequest.evaluationData!!.evaluation,
                dataRequest.evaluationData!!.comment
            )
        } else {
            ManualTripEvaluationData()
        }

        val manualTrip =
            ManualTrip(manualTripId, informationData, conditionData, manoeuvresData, evaluationData)

        // The trip is saved before the callback runs, and the id passed on is the same one stored
        // here.
        DbTripAccess.saveManualTrip(manualTrip)
        listener.onManualTripCreated(ManualTripsCreateStatus.SUCCESS, responseData.manualTripId)
    }
}
