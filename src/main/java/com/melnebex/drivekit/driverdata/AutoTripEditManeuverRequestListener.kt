/*
 * Relays the outcome of an auto-trip maneuver edit to the caller's query listener with the status
 * unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditManeuverCallback
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditManeuverQueryListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditStatus

internal class AutoTripEditManeuverRequestListener(val tripId: String,
                                                   val listener: AutoTripEditManeuverQueryListener) :
    AutoTripEditManeuverCallback {

    override fun onAutoTripEditManeuvered(status: AutoTripEditStatus) {
        // Unregistering comes first, so the trip-keyed registration is gone by the time the caller
        // receives the status.
        NetworkingTaskManager.unregisterRequestListener(DriverDataRequestKeys.autoTripManeuverKey(tripId))
        listener.onResponse(status)
    }
}
