/*
 * Checks whether one configured Bluetooth device is connected once the profile proxy requested for
 * it becomes available. onServiceConnected reads the device's connection state from the headset or
 * A2DP proxy, logs the outcome, reports to the DeviceCheckListener and then closes the proxy. One
 * listener exists per configured device. A miss is reported only by the listener whose index is
 * the last index of devices.
 */
package com.melnebex.drivekit.tripanalysis.service.recorder

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import com.melnebex.drivekit.core.DriveKitLog
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.melnebex.drivekit.tripanalysis.entity.BluetoothDeviceData

class DeviceProfileListener(
    val device: BluetoothDevice,
    val tag: String,
    val data: BluetoothData,
    val callback: RecorderBluetoothInfo.DeviceCheckListener,
    val index: Int,
    val devices: List<BluetoothData>,
    val bluetoothManager: BluetoothManager
) : BluetoothProfile.ServiceListener {

    var profileRef: BluetoothProfile? = null

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
        val deviceConnected = when (profile) {
            BluetoothProfile.HEADSET -> {
                profileRef = proxy as BluetoothHeadset
                (profileRef as BluetoothHeadset).getConnectionState(device) ==
                        BluetoothProfile.STATE_CONNECTED
            }

            BluetoothProfile.A2DP -> {
                profileRef = proxy as BluetoothA2dp
                (profileRef as BluetoothA2dp).getConnectionState(device) ==
                        BluetoothProfile.STATE_CONNECTED
            }

            else -> {
                null
            }
        }
        // deviceConnected is nullable, so comparing with true sends the other-profile case (null)
        // down the not-connected branch.
        if (deviceConnected == true) {
            DriveKitLog.i(
                "DriveKit Trip Analysis",
                "$tag ${data.name} (${data.macAddress}) is connected"
            )
            // A hit is reported from any index, so a single check can produce one result per
            // connected device.
            callback.onResult(BluetoothDeviceData(data.macAddress, data.name))
        } else {
            DriveKitLog.i(
                "DriveKit Trip Analysis",
                "$tag ${data.name} (${data.macAddress}) is NOT connected"
            )
            // Only the listener for the last configured device reports a miss.
            if (devices.indices.last == index) {
                callback.onResult(null)
            }
        }
        // The proxy is closed on every outcome, so each getProfileProxy request is released after
        // its single result.
        bluetoothManager.adapter?.closeProfileProxy(profile, proxy)
    }

    /**
     * Nothing to handle here, since the proxy is closed right after the first result.
     */
    override fun onServiceDisconnected(profile: Int) {
    }
}
