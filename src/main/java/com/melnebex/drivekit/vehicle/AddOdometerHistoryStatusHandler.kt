/*
 * Finishes an add-odometer-history request for one vehicle. It removes the pending registration
 * keyed by vehicle id, then sends the caller the status together with the vehicle's odometer and
 * history list, both read fresh from the local database.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.odometer.OdometerAddHistoryListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryStatus

internal class AddOdometerHistoryStatusHandler(
    private val vehicleId: String,
    private val listener: OdometerAddHistoryQueryListener
) : OdometerAddHistoryListener {
    override fun onOdometerHistoryAdded(status: OdometerAddHistoryStatus) {
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-add-odometer-$vehicleId")
        // The odometer and histories are read only now, after the request has completed, so the
        // caller gets whatever the database holds at callback time.
        listener.onResponse(
            status,
            DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne(),
            DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute()
        )
    }
}
