/*
 * Finishes a vehicle rename. It removes the pending registration keyed by the vehicle id and the
 * new name, then forwards the status to the caller.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.VehicleManagerCallback
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus
import com.melnebex.drivekit.vehicle.manager.VehicleRenameQueryListener

internal class RenameVehicleHandler(
    private val name: String,
    private val vehicle: Vehicle,
    private val listener: VehicleRenameQueryListener
) : VehicleManagerCallback {

    override fun onVehicleManagerUpdate(status: VehicleManagerStatus) {
        // The name in the key is the one requested here, so renaming the same vehicle to different
        // names yields distinct keys.
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-rename-${vehicle.vehicleId}-$name")
        listener.onResponse(status = status)
    }
}
