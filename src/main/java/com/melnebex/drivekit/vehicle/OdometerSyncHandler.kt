/*
 * Finishes an odometer sync for one vehicle. It removes the pending registration keyed by vehicle
 * id, then sends the caller the sync status plus the odometer and history list, read from the
 * local database after the sync.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.odometer.OdometerSyncListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerSyncStatus

internal class OdometerSyncHandler(
    private val vehicleId: String,
    private val listener: OdometerSyncQueryListener
) : OdometerSyncListener {
    override fun onOdometerSynced(status: OdometerSyncStatus) {
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-sync-odometer-$vehicleId")
        // The data is read from the database whatever the status, so the caller receives the local
        // values even when the sync did not succeed.
        listener.onResponse(
            status,
            DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne(),
            DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute()
        )
    }
}
