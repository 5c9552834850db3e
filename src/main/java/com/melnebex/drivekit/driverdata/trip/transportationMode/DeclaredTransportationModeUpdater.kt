/*
 * Finishes a transportation-mode declaration once the request listener reports a status. It
 * unregisters the request, stores the declared mode on the local trip on success, and then
 * forwards the status to the caller's listener.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.DeclaredTransportationMode
import com.melnebex.drivekit.dbtripaccess.DbTripAccess
import com.melnebex.drivekit.driverdata.DriverDataRequestKeys
import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus

internal class DeclaredTransportationModeUpdater(private val declaration: TransportationModeDeclaration) : TransportationModeUpdateListener {

    override fun onTransportationModeUpdated(status: TransportationModeUpdateStatus) {
        // Unregisters under the key built from the trip id, for both success and failure, so the
        // finished request no longer stays registered under that key.
        NetworkingTaskManager.unregisterRequestListener(
            DriverDataRequestKeys.transportationModeKey(
                declaration.itinId
            )
        )
        if (status == TransportationModeUpdateStatus.NO_ERROR) {
            // A trip missing from the local database is silently skipped. The caller still
            // receives NO_ERROR.
            val trip = DbTripAccess.findTrip(declaration.itinId).executeOne()
            trip?.let {
                trip.declaredTransportationMode =
                    DeclaredTransportationMode(
                        declaration.mode,
                        declaration.note,
                        declaration.isDeclared
                    )
                DbTripAccess.updateTrip(trip)
            }
        }

        // Runs for every status and after the local update, so the caller sees the stored mode
        // when it is told of success.
        declaration.listener.onResponse(status)
    }
}
