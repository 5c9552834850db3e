/*
 * Handles the server's reply to an edit of a manual trip's evaluation. On success it replaces the
 * stored trip's evaluation with the one from the request that was sent, saves the trip and reports
 * SUCCESS. On error it logs the failure and reports TRIP_NOT_FOUND for a 404 or FAILED for
 * anything else.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ManualTripEvaluationData
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.EvaluationDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken

internal class ManualTripEvaluationEditListener(
    private val tripId: String,
    private val evaluationDataRequest: EvaluationDataRequest,
    private val listener: ManualTripEditEvaluationCallback
) : RequestListener<OkResponse>(
    object : TypeToken<OkResponse>() {}.type
) {

    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to edit manual trip $tripId evaluation with status code : $statusCode, errorType : $errorType and message : $message"
        )

        // Any code other than 404 is treated alike as FAILED.
        when (statusCode) {
            404 -> listener.onManualTripEvaluationEdited(ManualTripEditStatus.TRIP_NOT_FOUND)
            else -> listener.onManualTripEvaluationEdited(ManualTripEditStatus.FAILED)
        }
    }

    override fun onResponse(response: OkResponse) {
        val manualTrip = DbTripAccess.findManualTrip(tripId).executeOne()

        // A trip missing from the local database is skipped silently, and SUCCESS is still
        // reported because the server accepted the edit.
        if (manualTrip != null) {
            // Both evaluation and comment are overwritten together, so a null comment in the
            // request clears a stored one.
            manualTrip.evaluationData = ManualTripEvaluationData(
                evaluationDataRequest.evaluation,
                evaluationDataRequest.comment
            )

            DbTripAccess.saveManualTrip(manualTrip)
        }

        listener.onManualTripEvaluationEdited(ManualTripEditStatus.SUCCESS)
    }
}
