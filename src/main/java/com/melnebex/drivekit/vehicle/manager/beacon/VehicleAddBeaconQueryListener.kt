/*
 * AddBeaconStatusHandler forwards the beacon status here after unregistering its request key.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

fun interface VehicleAddBeaconQueryListener {
    fun onResponse(status: VehicleBeaconStatus)
}
