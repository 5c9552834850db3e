/*
 * Relays a manual-trip deletion result to the caller's query listener, passing the status through
 * unchanged.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteCallback
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripDeleteStatus

internal class ManualTripDeleteRequestListener(val tripId: String,
                                               val listener: ManualTripDeleteQueryListener) :
    ManualTripDeleteCallback {

    override fun onManualTripDeleted(status: ManualTripDeleteStatus) {
        // The trip-keyed registration is removed before notifying; this class itself leaves the
        // local database untouched.
        NetworkingTaskManager.unregisterRequestListener(DriverDataRequestKeys.manualTripDeleteKey(tripId))
        listener.onResponse(status)
    }
}
