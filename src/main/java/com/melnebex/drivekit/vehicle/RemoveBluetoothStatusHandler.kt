/*
 * Finishes removing a Bluetooth device from a vehicle. It removes the pending registration keyed
 * by the vehicle id, then passes the removal status to the caller's listener.
 */
package com.melnebex.drivekit.vehicle

import app.callbacks.vehicle.bluetooth.VehicleRemoveBluetoothListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothQueryListener
import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothStatus

internal class RemoveBluetoothStatusHandler(
    private val vehicle: Vehicle,
    private val listener: VehicleRemoveBluetoothQueryListener
) : VehicleRemoveBluetoothListener {

    override fun onBluetoothRemoved(status: VehicleRemoveBluetoothStatus) {
        // The key holds no MAC address, so two removals for the same vehicle share one key.
        NetworkingTaskManager.unregisterRequestListener("drivekit-vehicle-remove-bluetooth-${vehicle.vehicleId}")
        listener.onResponse(status)
    }
}
