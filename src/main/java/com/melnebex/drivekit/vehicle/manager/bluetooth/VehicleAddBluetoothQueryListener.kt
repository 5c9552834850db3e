/*
 * AddBluetoothStatusHandler forwards the Bluetooth status here after releasing its request key.
 */
package com.melnebex.drivekit.vehicle.manager.bluetooth

fun interface VehicleAddBluetoothQueryListener {
    fun onResponse(status: VehicleBluetoothStatus)
}
