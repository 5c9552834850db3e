/*
 * Finishes the creation of a truck vehicle. It removes the pending registration keyed by the base
 * dqIndex and the requested name, then passes the status and the resulting vehicle to the caller.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.VehicleWithStatusListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleCreateQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus
import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics

internal class CreateTruckVehicleHandler(
    private val characteristics: TruckCharacteristics,
    private val name: String,
    private val listener: VehicleCreateQueryListener
) : VehicleWithStatusListener {

    override fun onVehicleResult(
        status: VehicleManagerStatus,
        vehicle: Vehicle
    ) {
        val base = characteristics.base
        // This key has the same shape as the car-creation key, so a car and a truck with the same
        // dqIndex and name produce identical keys.
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-add-${base.dqIndex}-$name")
        listener.onResponse(status = status, vehicle = vehicle)
    }
}
