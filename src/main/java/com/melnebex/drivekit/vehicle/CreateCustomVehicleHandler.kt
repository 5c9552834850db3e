/*
 * Finishes the creation of a custom vehicle. It removes the pending registration keyed by the
 * supplied id, then forwards the status and the resulting vehicle to the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.VehicleWithStatusListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleCreateQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus

internal class CreateCustomVehicleHandler(
    private val id: String,
    private val listener: VehicleCreateQueryListener
) : VehicleWithStatusListener {

    override fun onVehicleResult(
        status: VehicleManagerStatus,
        vehicle: Vehicle
    ) {
        // The id comes from the constructor, not from the returned vehicle, so the key stays the
        // same whatever vehicle comes back.
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-add-$id")
        listener.onResponse(status = status, vehicle = vehicle)
    }
}
