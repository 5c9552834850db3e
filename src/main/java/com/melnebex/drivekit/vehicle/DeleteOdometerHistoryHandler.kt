/*
 * Finishes deleting one odometer history entry. It removes the pending registration keyed by the
 * entry's position and the vehicle id, then sends the caller the status along with the vehicle's
 * current odometer and histories, read from the local database.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.odometer.OdometerDeleteHistoryListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryStatus

internal class DeleteOdometerHistoryHandler(
    private val vehicleId: String,
    private val position: Int,
    private val listener: OdometerDeleteHistoryQueryListener
) : OdometerDeleteHistoryListener {

    override fun onOdometerHistoryDeleted(status: OdometerDeleteHistoryStatus) {
        // Position comes before vehicleId in the key, for example position 3 and vehicle "v9" give
        // "drivekit-vehicle-delete-odometer-history-3-v9".
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-delete-odometer-history-$position-$vehicleId")
        listener.onResponse(
            status,
            DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne(),
            DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute()
        )
    }
}
