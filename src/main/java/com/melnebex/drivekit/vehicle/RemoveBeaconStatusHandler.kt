/*
 * Finishes removing a beacon from a vehicle. It removes the pending registration keyed only by the
 * vehicle id, then forwards the removal status to the caller.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.beacon.VehicleBeaconRemoveListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconRemoveStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleRemoveBeaconQueryListener

internal class RemoveBeaconStatusHandler(
    private val vehicle: Vehicle,
    private val listener: VehicleRemoveBeaconQueryListener
) : VehicleBeaconRemoveListener {

    override fun onBeaconRemoved(status: VehicleBeaconRemoveStatus) {
        // No beacon field appears in this key, so only the vehicle id tells one remove-beacon
        // request apart from another.
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-remove-beacon-${vehicle.vehicleId}")
        listener.onResponse(status)
    }
}
