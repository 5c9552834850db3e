/*
 * Receives the result of the safety-events fetch that `SafetyEventsSyncListener` starts, and
 * forwards it to the caller's `TripQueryListener`. If a trip comes back, the caller gets the
 * original sync status and that trip, and the stored record is then marked as having synced safety
 * events, so later queries skip the fetch. If no trip comes back, the caller gets
 * `FAILED_TO_SYNC_SAFETY_EVENTS` with the copy already stored locally.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.Trip
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.TripQueryListener
import com.melnebex.drivekit.driverdata.trip.TripReceivedListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus

internal class SafetyEventsSyncCallback(
    private val itinId: String,
    private val listener: TripQueryListener,
    private val status: TripsSyncStatus,
    private val dbTrip: DBTrip
) : TripReceivedListener {

    override fun onTripReceived(trip: Trip?) {
        // The listener is unregistered first, under the same key it was registered with, whatever
        // the outcome.
        NetworkingTaskManager.unregisterRequestListener(DriverDataRequestKeys.safetyEventsKey(itinId))
        if (trip != null) {
            listener.onResponse(status, trip)
            dbTrip.safetyEventsSynced = true
            DbTripAccess.updateTrip(dbTrip)
        } else {
            // On failure the caller still gets the stored trip, or null if no stored trip has this
            // id.
            val tripWithRelations = DbTripAccess.findTrip(itinId).executeOneTrip()
            listener.onResponse(TripsSyncStatus.FAILED_TO_SYNC_SAFETY_EVENTS, tripWithRelations?.toTrip())
        }
    }

}
