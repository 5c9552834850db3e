/*
 * Finishes the creation of a car vehicle. When the result arrives, it removes the pending
 * registration keyed by the base characteristics' dqIndex and the requested name, then passes the
 * status and the resulting vehicle to the caller.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.VehicleWithStatusListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.VehicleCreateQueryListener
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus
import com.melnebex.drivekit.vehicle.picker.CarCharacteristics

internal class CreateCarVehicleHandler(
    private val characteristics: CarCharacteristics,
    private val name: String,
    private val listener: VehicleCreateQueryListener
) : VehicleWithStatusListener {
    override fun onVehicleResult(
        status: VehicleManagerStatus,
        vehicle: Vehicle
    ) {
        val base = characteristics.base
        // The key uses the name given at creation, not the returned vehicle's name, so it depends
        // only on what was passed into this handler.
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-add-${base.dqIndex}-$name")
        listener.onResponse(status = status, vehicle = vehicle)
    }
}
