/*
 * Edits part of an automatically recorded trip on the server and mirrors the edit in the local
 * database. On a successful answer, AutoTripEditRequest looks the trip up by itinId, lets the
 * subclass write its part, saves the trip and reports SUCCESS. On an error it logs and maps the
 * status code. Subclasses supply only edit and report: one writes the evaluation, the other the
 * maneuver counts.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.EvaluationData
import com.melnebex.drivekit.databaseutils.entity.ManeuverData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest
import com.melnebex.drivekit.driverdata.trip.ManeuverDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse

/**
 * SUCCESS is reported even when the trip is missing locally. TRIP_NOT_FOUND comes only from a 404
 * answer.
 */
enum class AutoTripEditStatus { SUCCESS, TRIP_NOT_FOUND, FAILED }

fun interface AutoTripEditEvaluationQueryListener {
    fun onResponse(status: AutoTripEditStatus)
}

fun interface AutoTripEditManeuverQueryListener {
    fun onResponse(status: AutoTripEditStatus)
}

/**
 * A plain interface with a named method, receiving the status of a maneuver edit.
 */
interface AutoTripEditManeuverCallback {
    fun onAutoTripEditManeuvered(status: AutoTripEditStatus)
}

/**
 * Answer of an edit of an automatic trip: on success the stored trip takes the edited part; a 404
 * means the server has no such trip.
 */
internal abstract class AutoTripEditRequest(private val itinId: String, private val part: String) :
    RequestListener<OkResponse>(OkResponse::class.java) {

    /**
     * Writes the edited part into the stored trip. It is called only when the trip was found, and
     * before the trip is saved.
     */
    abstract fun edit(trip: DBTrip)

    /**
     * Hands the final status to the caller's listener, once per answer.
     */
    abstract fun report(status: AutoTripEditStatus)

    /**
     * If findTrip returns null, the database is left untouched, but SUCCESS is still reported
     * because the server answered with success.
     */
    override fun onResponse(response: OkResponse) {
        DbTripAccess.findTrip(itinId).executeOne()?.let {
            edit(it)
            DbTripAccess.updateTrip(it)
        }
        report(AutoTripEditStatus.SUCCESS)
    }

    /**
     * For example, a 404 gives TRIP_NOT_FOUND and a 500 gives FAILED.
     */
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e("DriveKit Driver Data", "Failed to edit trip $itinId $part with status code : $statusCode, errorType : $errorType and message : $message")
        report(if (statusCode == 404) AutoTripEditStatus.TRIP_NOT_FOUND else AutoTripEditStatus.FAILED)
    }
}

/**
 * The evaluation and the comment replace the stored EvaluationData as a whole.
 */
internal class AutoTripEditEvaluationRequest(itinId: String, private val request: EvaluationDataRequest,
                                             private val listener: AutoTripEditListener) : AutoTripEditRequest(itinId, "evaluation") {
    override fun edit(trip: DBTrip) {
        trip.evaluationData = EvaluationData(request.evaluation, request.comment)
    }

    override fun report(status: AutoTripEditStatus) = listener.onAutoTripEdited(status)
}

/**
 * The nine counts replace the stored ManeuverData and are passed in declaration order.
 */
internal class AutoTripEditManeuverRequest(itinId: String, private val request: ManeuverDataRequest,
                                           private val listener: AutoTripEditManeuverCallback) : AutoTripEditRequest(itinId, "maneuver") {
    override fun edit(trip: DBTrip) {
        trip.maneuverData = with(request) {
            ManeuverData(nbStraightReverseDrivings, nbCurveReverseDrivings, nbTurns, nbHillStarts, nbRoundAbouts,
                nbEmergencyStops, nbAngledParkings, nbParallelParkings, nbBayParkings)
        }
    }

    override fun report(status: AutoTripEditStatus) = listener.onAutoTripEditManeuvered(status)
}
