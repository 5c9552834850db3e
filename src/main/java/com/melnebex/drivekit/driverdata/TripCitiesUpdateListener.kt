/*
 * Frees the listener registered under the trip's send-cities key once the update finishes, then
 * passes the boolean result straight through to the caller's listener.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.TripCitiesListener
import com.melnebex.drivekit.driverdata.trip.TripCitiesQueryListener

internal class TripCitiesUpdateListener(
    private val itinId: String,
    private val listener: TripCitiesQueryListener
): TripCitiesListener {

    override fun onCitiesUpdated(cityUpdated: Boolean) {
        NetworkingTaskManager.unregisterRequestListener(DriverDataRequestKeys.sendTripCitiesKey(itinId))
        listener.onResponse(cityUpdated)
    }

}
