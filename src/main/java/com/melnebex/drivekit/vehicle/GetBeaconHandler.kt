/*
 * Finishes a get-beacon request. It removes the pending registration keyed by the given unique id,
 * then passes the status and the returned beacon to the caller.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.beacon.VehicleBeaconInfoListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Beacon
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconInfoStatus
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleGetBeaconQueryListener

internal class GetBeaconHandler(
    private val uniqueId: String,
    private val listener: VehicleGetBeaconQueryListener
) : VehicleBeaconInfoListener {

    override fun onBeaconInfoResult(
        status: VehicleBeaconInfoStatus,
        beacon: Beacon
    ) {
        // The key uses the uniqueId given at construction, so it matches however the returned
        // beacon is populated.
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-get-beacon-$uniqueId")
        listener.onResponse(status, beacon)
    }
}
