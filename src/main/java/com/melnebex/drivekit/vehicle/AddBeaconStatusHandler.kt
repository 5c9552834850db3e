/*
 * Finishes an add-beacon request. When the beacon status arrives, it removes the pending request
 * registration whose key is built from the beacon's major and minor and the vehicle id, then
 * passes the status unchanged to the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.beacon.VehicleBeaconStatusListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleAddBeaconQueryListener
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus

internal class AddBeaconStatusHandler(
    private val beacon: Beacon,
    private val vehicle: Vehicle,
    private val listener: VehicleAddBeaconQueryListener
) : VehicleBeaconStatusListener {
    override fun onBeaconStatusResult(status: VehicleBeaconStatus) {
        // The key follows the pattern "drivekit-vehicle-add-beacon-{major}-{minor}-{vehicleId}",
        // so changing this format changes which registration is removed.
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-add-beacon-${beacon.major}-${beacon.minor}-${vehicle.vehicleId}")
        listener.onResponse(status)
    }
}
