/*
 * Completes an update that changes detection modes on two vehicles at once, one active and one
 * inactive. It drops the pending request listener whose key joins both vehicles and both modes,
 * then forwards the single combined status to the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.DetectionModeListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus
import com.melnebex.drivekit.vehicle.manager.VehicleUpdateDetectionModeQueryListener

class TwoDetectionModesUpdateHandler(
    private val activeVehicle: Vehicle,
    private val activeMode: DetectionMode,
    private val inactiveVehicle: Vehicle,
    private val inactiveMode: DetectionMode,
    private val listener: VehicleUpdateDetectionModeQueryListener
) : DetectionModeListener {
    override fun onDetectionModeResult(status: DetectionModeStatus) {
        // Key order is active id, active mode, inactive id, inactive mode; swapping the two
        // vehicles yields a different key, so registration must use the same order.
        NetworkingTaskManager.unregisterRequestListener("drivekit-update-two-detection-modes-${activeVehicle.vehicleId}-${activeMode.name}-${inactiveVehicle.vehicleId}-${inactiveMode.name}")
        listener.onResponse(status)
    }
}
