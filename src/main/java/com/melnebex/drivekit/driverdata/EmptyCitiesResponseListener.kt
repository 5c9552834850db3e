/*
 * A no-op listener for sending trip cities, used when the result needs no handling.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.driverdata.trip.TripCitiesQueryListener

internal class EmptyCitiesResponseListener: TripCitiesQueryListener {
    override fun onResponse(success: Boolean) {
        // Do nothing
    }
}
