/*
 * Single-method callback for battery update results, usable as a Kotlin lambda.
 */
package com.melnebex.drivekit.vehicle.manager.beacon

fun interface VehicleUpdateBeaconBatteryLevelQueryListener {
    fun onResponse(status: VehicleBeaconBatteryStatus)
}
