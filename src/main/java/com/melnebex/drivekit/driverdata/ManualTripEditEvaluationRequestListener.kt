/*
 * Relays the result of editing a manual trip's evaluation to the caller's query listener without
 * altering the status.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditEvaluationCallback
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditEvaluationQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripEditStatus

internal class ManualTripEditEvaluationRequestListener(val tripId: String,
                                                       val listener: ManualTripEditEvaluationQueryListener) :
    ManualTripEditEvaluationCallback {

    override fun onManualTripEvaluationEdited(status: ManualTripEditStatus) {
        // The registration under this trip's evaluation key is removed first, so it no longer
        // exists when the caller handles the status.
        NetworkingTaskManager.unregisterRequestListener(DriverDataRequestKeys.manualTripEvaluationKey(tripId))
        listener.onResponse(status)
    }
}
