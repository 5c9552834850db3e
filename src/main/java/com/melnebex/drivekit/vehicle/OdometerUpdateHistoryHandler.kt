/*
 * Completes an odometer history update: it drops the pending request listener keyed by index and
 * vehicle id, then reads the vehicle's current odometer and its history from the local database.
 * It reports both to the caller with the status.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.odometer.OdometerUpdateHistoryListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryQueryListener
import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryStatus

class OdometerUpdateHistoryHandler(
    private val vehicleId: String,
    private val index: Int,
    private val listener: OdometerUpdateHistoryQueryListener
) : OdometerUpdateHistoryListener {
    override fun onOdometerHistoryUpdated(status: OdometerUpdateHistoryStatus) {
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-update-odometer-history-$index-$vehicleId")
        // The database is read here rather than taken from the callback, so the caller gets
        // whatever is stored for this vehicle when the result arrives, alongside the status.
        listener.onResponse(
            status,
            DbVehicleAccess.findVehicleOdometer(vehicleId).executeOne(),
            DbVehicleAccess.findVehicleOdometerHistories(vehicleId).execute()
        )
    }
}
