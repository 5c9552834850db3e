/*
 * Handles a trip deletion result: it unregisters the request for that trip, deletes the local copy
 * only on success, then reports the flag.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.TripDeleteQueryListener
import com.melnebex.drivekit.driverdata.trip.TripUpdateListener

internal class TripDeleteRequestListener(val tripId: String, val listener: TripDeleteQueryListener):
    TripUpdateListener {
    override fun onUpdateResult(success: Boolean) {
        NetworkingTaskManager.unregisterRequestListener(DriverDataRequestKeys.deleteTripKey(tripId))
        // On failure the local trip is kept.
        if (success)
            DbTripAccess.delete(tripId)
        listener.onResponse(success)
    }
}
