/*
 * Single-method callback that receives a VehicleRemoveBluetoothStatus, so a Kotlin lambda can
 * stand in for it.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

fun interface VehicleRemoveBluetoothQueryListener {
    fun onResponse(status: VehicleRemoveBluetoothStatus)
}
