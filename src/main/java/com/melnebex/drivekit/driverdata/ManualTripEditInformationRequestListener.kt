/*
 * Relays the result of editing a manual trip's information to the caller's query listener, passing
 * the status through as is.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditInformationCallback
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditInformationQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus

internal class ManualTripEditInformationRequestListener(val tripId: String,
                                                        val listener: ManualTripEditInformationQueryListener) :
    ManualTripEditInformationCallback {

    override fun onManualTripInformationEdited(status: ManualTripEditStatus) {
        // Unregisters the request keyed by this trip's information key before notifying, so the
        // registration is already gone when onResponse runs.
        NetworkingTaskManager.unregisterRequestListener(DriverDataRequestKeys.manualTripInformationKey(tripId))
        listener.onResponse(status)
    }
}
