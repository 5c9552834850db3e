/*
 * Receives the outcome of a single vehicle's detection mode update, drops the pending request
 * listener keyed by that vehicle's id and the mode's name, then forwards the status unchanged to
 * the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.DetectionModeListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus
import com.melnebex.drivekit.vehicle.manager.VehicleUpdateDetectionModeQueryListener

class DetectionModeUpdateHandler(
    private val vehicle: Vehicle,
    private val mode: DetectionMode,
    private val listener: VehicleUpdateDetectionModeQueryListener) : DetectionModeListener{

    override fun onDetectionModeResult(status: DetectionModeStatus) {
        // Unregistering happens before the caller is notified, so the callback runs with the
        // request entry already gone.
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-update-detection-mode-${vehicle.vehicleId}-${mode.name}")
        listener.onResponse(status)
    }
}
