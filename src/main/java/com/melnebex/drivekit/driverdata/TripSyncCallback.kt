/*
 * Answers a sync waiting for one trip: it clears the listener registered on the shared sync
 * request listener, then reports a status and the single trip found by the query, converted to
 * Trip.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.databaseutils.ExecutableQueryOne
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.driverdata.trip.TripQueryListener
import com.melnebex.drivekit.driverdata.trip.TripSyncListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus

internal class TripSyncCallback(private val listener: TripQueryListener,
                                       private val query: ExecutableQueryOne<DBTrip>)
    : TripSyncListener {

    override fun onSyncFinished(success: Boolean) {
        DriveKitDriverData.tripSyncRequestListener.registerListener(null)
        val status = if (success) TripsSyncStatus.NO_ERROR else TripsSyncStatus.FAILED_TO_SYNC_TRIPS_CACHE_ONLY
        // A trip not found by the query is reported as null.
        listener.onResponse(status, query.executeOneTrip()?.toTrip())
    }
}
