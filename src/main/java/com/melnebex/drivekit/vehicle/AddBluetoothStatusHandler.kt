/*
 * Finishes an add-Bluetooth request. When the result status arrives, it removes the pending
 * request registration keyed by the device's MAC address and the vehicle id, then passes the
 * status on to the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.bluetooth.VehicleBluetoothListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Bluetooth
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleAddBluetoothQueryListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleBluetoothStatus

internal class AddBluetoothStatusHandler(
    private val bluetooth: Bluetooth,
    private val vehicle: Vehicle,
    private val listener: VehicleAddBluetoothQueryListener
) : VehicleBluetoothListener {
    override fun onBluetoothResult(status: VehicleBluetoothStatus) {
        // The registration is removed before the caller is notified, so it is already gone when
        // the caller's listener runs.
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-add-bluetooth-${bluetooth.macAddress}-${vehicle.vehicleId}")
        listener.onResponse(status)
    }
}
