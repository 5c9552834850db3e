package com.melnebex.service.sync

import com.melnebex.drivekit.driverdata.DriveKitDriverData
import com.melnebex.drivekit.driverdata.trip.TripsQueryListener
import com.melnebex.drivekit.driverdata.trip.TripsSyncStatus

/**
 * Brings the driver's trips from the server into the SDK's database.
 */
class TripSynchronisation {

    fun interface Listener {
        fun onTripsSynchronized(status: TripsSyncStatus)
    }

    fun synchronizeAllTrips(listener: Listener) {
        DriveKitDriverData.getTripsOrderByDateDesc(TripsQueryListener { status, _ -> listener.onTripsSynchronized(status) })
    }
}
