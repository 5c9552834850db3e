/*
 * Relays the outcome of an auto-trip evaluation edit to the caller's query listener, passing the
 * status through unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditEvaluationQueryListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditListener
import com.melnebex.drivekit.driverdata.trip.autotrip.AutoTripEditStatus

internal class AutoTripEditEvaluationRequestListener(val tripId: String,
                                                     val listener: AutoTripEditEvaluationQueryListener) :
    AutoTripEditListener {

    override fun onAutoTripEdited(status: AutoTripEditStatus) {
        // Removes the registration under this trip's key before notifying, so it is already gone
        // when onResponse runs.
        NetworkingTaskManager.unregisterRequestListener(DriverDataRequestKeys.autoTripEvaluationKey(tripId))
        listener.onResponse(status)
    }
}
