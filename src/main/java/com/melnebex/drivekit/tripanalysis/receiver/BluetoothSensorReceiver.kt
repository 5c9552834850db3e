/*
 * Turns system Bluetooth on and off broadcasts into BLUETOOTH_SENSOR_STATE_CHANGED events for the
 * trip listener, and does so only once DriveKit is configured. Each event also carries whether a
 * beacon or Bluetooth device is in use, so the listener can judge whether the change matters.
 */
package com.melnebex.drivekit.tripanalysis.receiver

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.DeviceConfigEvent
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig

class BluetoothSensorReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (action == BluetoothAdapter.ACTION_STATE_CHANGED && DriveKit.isConfigured()) {
            val config = TripAnalysisConfig
            // True if either requirement flag is set or at least one beacon or device is stored;
            // false only when all four are off or empty.
            val hasBluetoothDeviceOrBeaconActivated = config.beaconRequired ||
                    config.bluetoothDeviceRequired ||
                    config.allBeacons.isNotEmpty() ||
                    config.allBluetoothDevices.isNotEmpty()

            val state =
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            // Only the transitional TURNING_OFF and TURNING_ON states emit events; STATE_ON,
            // STATE_OFF and the ERROR default fall through and are ignored.
            when (state) {
                BluetoothAdapter.STATE_TURNING_OFF -> {
                    val event = DeviceConfigEvent.BLUETOOTH_SENSOR_STATE_CHANGED(
                        btEnabled = false,
                        hasBluetoothDeviceOrBeaconActivated
                    )
                    // No event is delivered when no trip listener is set.
                    config.tripListener?.onDeviceConfigEvent(event)
                }
                BluetoothAdapter.STATE_TURNING_ON -> {
                    val event = DeviceConfigEvent.BLUETOOTH_SENSOR_STATE_CHANGED(
                        btEnabled = true, hasBluetoothDeviceOrBeaconActivated
                    )
                    config.tripListener?.onDeviceConfigEvent(event)
                }
            }


        }
    }

}
