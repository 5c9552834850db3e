/*
 * Turns a server list of manual trips into local ManualTrip entities and replaces the matching
 * stored trips. On success it first deletes each returned trip id, then maps the response fields
 * into entity objects, saves them all, records the sync time in shared preferences, and reports
 * true. On error it logs and reports false. The result goes to `callback`, which must be assigned
 * before the request completes.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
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
import com.google.gson.reflect.TypeToken
import java.util.Date

internal class ManualTripSyncListener() :
    RequestListener<Any>(object : TypeToken<List<ManualTripSyncResponse>>() {}.type) {

    // Nullable and set after construction. If it is still null when the reply arrives, the result
    // is dropped, although the database and timestamp updates still happen.
    var callback: ManualTripResultListener? = null

    override fun onResponse(response: Any) {
        (response as List<ManualTripSyncResponse>).let {
            // Deletes only the ids present in the response, so locally stored trips the server did
            // not return are kept. Deleting first makes the following save act as a replace for
            // each returned id.
            for (manualTripSync: ManualTripSyncResponse in it) {
                DbTripAccess.deleteManualTrip(manualTripSync.tripId)
            }

            // Copies each response into entities field by field. Weather and context arrive as raw
            // values and go through `getEnum` to become entity enums; all other fields pass
            // through unchanged.
            val trips = it.map { response ->
                ManualTrip(
                    tripId = response.tripId,
                    informationData = response.informationData.let { data ->
                        InformationData(
                            departureCity = data.departureCity,
                            arrivalCity = data.arrivalCity,
                            departureAddress = data.departureAddress,
                            arrivalAddress = data.arrivalAddress,
                            departureLatitude = data.departureLatitude,
                            departureLongitude = data.departureLongitude,
                            arrivalLatitude = data.arrivalLatitude,
                            arrivalLongitude = data.arrivalLongitude,
                            startDate = data.startDate,
                            duration = data.duration,
                            distance = data.distance
                        )
                    },
                    conditionData = response.conditionData.let { data ->
                        ConditionData(
                            dayTimeTrip = data.dayTimeTrip,
                            weekDay = data.weekDay,
                            weather = Weather.getEnum(data.weather),
                            context = Context.getEnum(data.context)
                        )
                    },
                    maneuverData = response.maneuverData.let { data ->
                        ManualTripManeuverData(
                            nbStraightReverseDrivings = data.nbStraightReverseDrivings,
                            nbCurveReverseDrivings = data.nbCurveReverseDrivings,
                            nbTurns = data.nbTurns,
                            nbHillStarts = data.nbHillStarts,
                            nbRoundAbouts = data.nbRoundAbouts,
                            nbEmergencyStops = data.nbEmergencyStops,
                            nbAngledParkings = data.nbAngledParkings,
                            nbParallelParkings = data.nbParallelParkings,
                            nbBayParkings = data.nbBayParkings
                        )
                    },
                    evaluationData = response.evaluationData.let { data ->
                        ManualTripEvaluationData(
                            evaluation = data.evaluation,
                            comment = data.comment
                        )
                    }
                )
            }
            // Saves in one call after all mapping is done. An empty response list deletes nothing,
            // saves nothing, and still counts as a successful sync.
            DbTripAccess.saveManualTrips(trips)

            // Stores the current wall-clock time in milliseconds under a fixed key, written only
            // on the success path.
            DriveKitSharedPreferencesUtils.setLong(
                "drivekit-manual-trips-last-update-date",
                Date().time
            )

            callback?.onManualTripResult(true)
        }
    }

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to synchronize manual trips with status code : ${statusCode}, errorType : $errorType and message : $message"
        )
        // Failures do not touch the database or the last-update timestamp.
        callback?.onManualTripResult(false)
    }
}
