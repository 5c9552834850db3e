/*
 * Finishes a change-beacon request. When the beacon result arrives, it removes the pending
 * registration keyed by the beacon's major and minor and the vehicle id, then passes the status to
 * the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.beacon.VehicleBeaconCallback
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleChangeBeaconQueryListener

internal class ChangeBeaconStatusHandler(
    private val beacon: Beacon,
    private val vehicle: Vehicle,
    private val listener: VehicleChangeBeaconQueryListener
) : VehicleBeaconCallback {
    override fun onBeaconResult(status: VehicleBeaconStatus) {
        // This key differs from the add-beacon key only by "change" in place of "add", so the two
        // operations never remove each other's registrations.
        NetworkingTaskManager.unregisterRequestListener(
            "drivekit-vehicle-change-beacon-${beacon.major}-${beacon.minor}-${vehicle.vehicleId}"
        )
        listener.onResponse(status)
    }
}
