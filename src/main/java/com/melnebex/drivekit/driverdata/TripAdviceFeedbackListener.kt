/*
 * Handles the result of sending feedback on one advice of a trip. It first unregisters the
 * request's listener under the trip-and-advice key. On success it copies the evaluation, feedback
 * and comment into the matching stored advice and saves it. It then reports the boolean status to
 * the caller.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.TripAdviceFeedbackQueryListener
import com.melnebex.drivekit.driverdata.trip.TripStatusListener

internal class TripAdviceFeedbackListener(
    private val tripId: String,
    private val adviceId: String,
    private val listener: TripAdviceFeedbackQueryListener,
    private val evaluation: Int,
    private val feedback: Int,
    private val comment: String?
) : TripStatusListener {

    override fun onStatusChanged(status: Boolean) {
        NetworkingTaskManager.unregisterRequestListener(
            DriverDataRequestKeys.tripFeedbackKey(
                tripId,
                adviceId
            )
        )
        if (status) {
            val tripWithRelations = DbTripAccess.findTrip(tripId).executeOneTrip()
            if (tripWithRelations != null) {
                // Every stored advice whose id matches is updated and saved. If the trip isn't
                // stored or no advice matches, nothing is saved, but the caller is still told
                // `true`.
                tripWithRelations.tripAdvices.forEachIndexed { index, tripAdvice ->
                    if (tripAdvice.id == adviceId) {
                        tripWithRelations.tripAdvices[index].evaluation = evaluation
                        tripWithRelations.tripAdvices[index].feedback = feedback
                        tripWithRelations.tripAdvices[index].comment = comment
                        DbTripAccess.saveTripAdvice(tripWithRelations.tripAdvices[index])
                    }
                }
            }
        }
        // The caller is notified for both outcomes, and on success only after the local save.
        listener.onResponse(status)
    }

}
