/*
 * Relays the result of editing a manual trip's maneuver to the caller's query listener with the
 * status unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditCallback
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditManeuverQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus

internal class ManualTripEditManeuverRequestListener(val tripId: String,
                                                     val listener: ManualTripEditManeuverQueryListener) :
    ManualTripEditCallback {

    override fun onManualTripEdited(status: ManualTripEditStatus) {
        // Removing the trip-keyed maneuver registration comes before notifying, so it is gone by
        // the time the caller sees the status.
        NetworkingTaskManager.unregisterRequestListener(DriverDataRequestKeys.manualTripManeuverKey(tripId))
        listener.onResponse(status)
    }
}
