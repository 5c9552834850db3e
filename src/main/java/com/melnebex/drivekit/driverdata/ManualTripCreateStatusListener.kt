/*
 * Turns a manual-trip creation outcome into a response for the caller's query listener, loading
 * the created trip from the local database on success.
 */
package com.melnebex.drivekit.driverdata

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripCreateListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripCreateQueryListener
import com.melnebex.drivekit.driverdata.trip.manualtrip.ManualTripsCreateStatus

internal class ManualTripCreateStatusListener(val listener: ManualTripCreateQueryListener):
    ManualTripCreateListener {
    override fun onManualTripCreated(status: ManualTripsCreateStatus, manualTripId: String?) {
        // The registration is removed under a fixed key, not a per-trip one, before any response
        // and whatever the status.
        NetworkingTaskManager.unregisterRequestListener("drive-kit-manual-trip-create-id")
        when (status) {
            ManualTripsCreateStatus.SUCCESS -> {
                // On success the trip is read back from the database by the returned id; a success
                // with a null id still reports SUCCESS, with no trip.
                manualTripId?.let {
                    listener.onResponse(
                        ManualTripsCreateStatus.SUCCESS,
                        DbTripAccess.findManualTrip(manualTripId).executeOne()
                    )
                } ?: run {
                    listener.onResponse(ManualTripsCreateStatus.SUCCESS, null)
                }
            }
            ManualTripsCreateStatus.FAILED -> {
                listener.onResponse(ManualTripsCreateStatus.FAILED, null)
            }
            ManualTripsCreateStatus.INVALID_DATA -> {
                listener.onResponse(ManualTripsCreateStatus.INVALID_DATA, null)
            }
        }
    }
}
