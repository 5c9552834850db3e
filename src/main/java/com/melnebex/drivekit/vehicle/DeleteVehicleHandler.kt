/*
 * Finishes a vehicle deletion. It removes the pending request registration keyed by the vehicle
 * id, then passes the resulting status to the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.VehicleManagerListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleDeleteQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus

internal class DeleteVehicleHandler(
    private val vehicle: Vehicle,
    private val listener: VehicleDeleteQueryListener
) : VehicleManagerListener {

    override fun onVehicleManagerResult(status: VehicleManagerStatus) {
        // The registration is removed before the caller is notified, so it no longer exists when
        // the caller's listener runs.
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-delete-${vehicle.vehicleId}")
        listener.onResponse(status)
    }
}
