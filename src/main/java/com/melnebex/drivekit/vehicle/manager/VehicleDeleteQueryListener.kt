/*
 * DeleteVehicleHandler invokes this once it has unregistered the delete request key.
 */
package com.melnebex.drivekit.vehicle.manager

fun interface VehicleDeleteQueryListener {
    fun onResponse(status: VehicleManagerStatus)
}
