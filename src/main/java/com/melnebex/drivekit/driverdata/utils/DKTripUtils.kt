package com.melnebex.drivekit.driverdata.utils

import com.melnebex.drivekit.databaseutils.entity.TripWithRelations
import com.melnebex.drivekit.driverdata.model.DKTrip

/** The stored trips as the app shows them. */
object DKTripUtils {

    /** The trip with its rows (advices, contexts, events, ...) as a DKTrip. */
    @JvmStatic
    fun convertTrip(trip: TripWithRelations): DKTrip = DKTrip(trip.toTrip())
}
