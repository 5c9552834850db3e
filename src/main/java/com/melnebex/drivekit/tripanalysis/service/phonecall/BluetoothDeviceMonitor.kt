/*
 * Finds which paired Bluetooth device, if any, is currently connected for audio, and reports the
 * result to an AudioSystemListener. connectProfile asks the adapter for a profile proxy, and the
 * system answers asynchronously through onServiceConnected. That callback compares connected
 * device addresses against the paired list. The search tries A2DP first and falls back to HEADSET.
 * onNoDevice is reported only after HEADSET also finds nothing or disconnects.
 */
package com.melnebex.drivekit.tripanalysis.service.phonecall

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import com.melnebex.drivekit.core.DriveKit

internal class BluetoothDeviceMonitor(val pairedDevices: List<BluetoothDevice>, val listener: AudioSystemListener):
    BluetoothProfile.ServiceListener {

    private val bluetoothManager = DriveKit.applicationContext?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?


    fun connectProfile(profile: Int) {
        // When the Bluetooth service or adapter is unavailable, no callback is made, so the
        // listener receives neither result.
        bluetoothManager?.adapter?.getProfileProxy(
            DriveKit.applicationContext,
            this,
            profile
        )
    }

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
        var headphoneDeviceFound = false

        proxy?.let {
            val connectedDevices = it.connectedDevices
            for (device in pairedDevices) {
                for (headset in connectedDevices) {
                    if (device.address == headset.address) {
                        listener.onDeviceFound(device)
                        headphoneDeviceFound = true
                        break
                    }
                }
                if(headphoneDeviceFound) {
                    break
                }
            }
            // The proxy is closed once the scan is done, whether or not a match was found.
            bluetoothManager?.adapter?.closeProfileProxy(profile, it)
        }

        if(!headphoneDeviceFound) {
            if (profile == BluetoothProfile.A2DP) {
                connectProfile(BluetoothProfile.HEADSET)
            } else {
                listener.onNoDevice()
            }
        }
    }

    override fun onServiceDisconnected(profile: Int) {
        if (profile == BluetoothProfile.A2DP) {
            connectProfile(BluetoothProfile.HEADSET)
        } else {
            listener.onNoDevice()
        }
    }
}
