/*
 * Answers a manual-trip sync: it clears the pending callback shared through DriveKitDriverData and
 * returns the supplied query's trips with a status from the success flag.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.databaseutils.ExecutableQuery
import com.melnebex.drivekit.databaseutils.entity.ManualTrip
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripResultListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripSyncQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsSyncStatus

internal class ManualTripSyncRequestListener(private val listener: ManualTripSyncQueryListener,
                                             private val query: ExecutableQuery<ManualTrip>):
    ManualTripResultListener {

    override fun onManualTripResult(success: Boolean) {
        val callback = DriveKitDriverData.manualTripSyncRequestListener.callback
        DriveKitDriverData.manualTripSyncRequestListener.callback = null
        var status = if (success)
            ManualTripsSyncStatus.SUCCESS
        else
            ManualTripsSyncStatus.FAILED_TO_SYNC_MANUAL_TRIPS_CACHE_ONLY

        // The query runs whether or not the sync succeeded, so a failure still returns the locally
        // stored manual trips, flagged as cache only.
        listener.onResponse(status, query.execute())
    }
}
