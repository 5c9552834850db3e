/*
 * Handles the server's reply to an edit of a manual trip's conditions. On success it rebuilds the
 * stored trip's condition data from the same request that was sent, because the reply body carries
 * nothing but an acknowledgement. It then saves the trip and reports SUCCESS. On error it logs the
 * failure and reports a status chosen from the HTTP code.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.networking.RequestListener
import com.melnebex.drivekit.databaseutils.entity.ConditionData
import com.melnebex.drivekit.databaseutils.entity.Context
import com.melnebex.drivekit.databaseutils.entity.Weather
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.ConditionDataRequest
import com.melnebex.drivekit.networking.utils.OkResponse
import com.google.gson.reflect.TypeToken

internal class ManualTripConditionEditListener(
    private val tripId: String,
    private val conditionDataRequest: ConditionDataRequest,
    private val listener: ManualTripConditionCallback
) : RequestListener<OkResponse>(
    object : TypeToken<OkResponse>() {}.type
) {
    override fun onErrorResponse(statusCode: Int, errorType: RequestError, message: String) {
        DriveKitLog.e(
            "DriveKit Driver Data",
            "Failed to edit manual trip $tripId condition with status code : $statusCode, errorType : $errorType and message : $message"
        )

        // Only 404 gets its own status (TRIP_NOT_FOUND), so a 500 or a 401 both end as FAILED.
        when (statusCode) {
            404 -> listener.onManualTripConditionEdited(ManualTripEditStatus.TRIP_NOT_FOUND)
            else -> listener.onManualTripConditionEdited(ManualTripEditStatus.FAILED)
        }
    }

    override fun onResponse(response: OkResponse) {
        val manualTrip = DbTripAccess.findManualTrip(tripId).executeOne()

        // With no local copy nothing is written, yet SUCCESS is still reported, because the status
        // follows the server's acceptance and not the local write.
        if (manualTrip != null) {
            // The whole condition block is replaced, not merged: a null dayTimeTrip or weekDay in
            // the request is stored as false.
            manualTrip.conditionData = ConditionData(
                conditionDataRequest.dayTimeTrip ?: false,
                conditionDataRequest.weekDay ?: false,
                Weather.getEnum(conditionDataRequest.weather),
                Context.getEnum(conditionDataRequest.context)
            )

            DbTripAccess.saveManualTrip(manualTrip)
        }

        listener.onManualTripConditionEdited(ManualTripEditStatus.SUCCESS)
    }
}
