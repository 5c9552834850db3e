/*
 * Answers a sync waiting for a list of trips: it clears the listener registered on the shared sync
 * request listener, then returns the query's trips converted with toTrips.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.entity.DBTrip
import com.melnebex.drivekit.databaseutils.entity.toTrips
import com.melnebex.drivekit.driverdata.trip.TripsQueryListener
import com.melnebex.drivekit.driverdata.trip.TripSyncListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus

internal class TripsSyncCallback(private val listener: TripsQueryListener,
                                        private val query: ExecutableQuery<DBTrip>)
    : TripSyncListener {

    override fun onSyncFinished(success: Boolean) {
        DriveKitDriverData.tripSyncRequestListener.registerListener(null)
        val status = if (success) TripsSyncStatus.NO_ERROR else TripsSyncStatus.FAILED_TO_SYNC_TRIPS_CACHE_ONLY
        // The query runs even after a failed sync, returning cached trips flagged as cache only.
        listener.onResponse(status, query.executeTrips().toTrips())
    }
}
