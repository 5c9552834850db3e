/*
 * Receives the outcome of a beacon battery level update, drops the pending request listener
 * registered for this beacon and index, and then hands the status to the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.beacon.VehicleBeaconBatteryListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconBatteryStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleUpdateBeaconBatteryLevelQueryListener

class BeaconBatteryLevelUpdateHandler(
    private val beacon: Beacon,
    private val index: Int,
    private val listener: VehicleUpdateBeaconBatteryLevelQueryListener
) : VehicleBeaconBatteryListener {
    override fun onBeaconBatteryResult(status: VehicleBeaconBatteryStatus) {
        // The key is built from major, minor and index in that order and must match the
        // registration key exactly, or the entry is not removed.
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-update-beacon-battery-level-${beacon.major}-${beacon.minor}-$index")
        listener.onResponse(status)
    }
}
