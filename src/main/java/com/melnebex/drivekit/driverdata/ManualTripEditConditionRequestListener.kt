/*
 * Relays the result of editing a manual trip's conditions to the caller's query listener, status
 * unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripConditionCallback
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditConditionQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus

internal class ManualTripEditConditionRequestListener(val tripId: String,
                                                      val listener: ManualTripEditConditionQueryListener) :
    ManualTripConditionCallback {

    override fun onManualTripConditionEdited(status: ManualTripEditStatus) {
        // Drops the registration for this trip's condition key before the caller is notified, so
        // it is gone by the time onResponse runs.
        NetworkingTaskManager.unregisterRequestListener(DriverDataRequestKeys.manualTripConditionKey(tripId))
        listener.onResponse(status)
    }
}
