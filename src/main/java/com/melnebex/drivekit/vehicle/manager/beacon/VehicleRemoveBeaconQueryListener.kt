/*
 * RemoveBeaconStatusHandler forwards here once the per-vehicle remove key is released.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

fun interface VehicleRemoveBeaconQueryListener {
    fun onResponse(status: VehicleBeaconRemoveStatus)
}
