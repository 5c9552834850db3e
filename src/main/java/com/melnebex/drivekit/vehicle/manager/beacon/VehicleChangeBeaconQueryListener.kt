/*
 * ChangeBeaconStatusHandler calls this after unregistering the change-beacon key.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

fun interface VehicleChangeBeaconQueryListener {
    fun onResponse(status: VehicleBeaconStatus)
}
