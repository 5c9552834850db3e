/*
 * RenameVehicleHandler calls this after releasing the rename key built from the id and the name.
 */
package com.melnebex.drivekit.vehicle.manager

fun interface VehicleRenameQueryListener {
    fun onResponse(status: VehicleManagerStatus)
}
