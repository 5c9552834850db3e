/*
 * Serializable Bluetooth device record that getKnown() checks against TripAnalysisConfig's device
 * list by MAC address.
 */
package com.melnebex.drivekit.tripanalysis.entity

import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData

import java.io.Serializable

class BluetoothDeviceData (val macAddress: String, val name: String?) : Serializable {

    /**
     * Scans the list and returns true on the first exact, case-sensitive MAC match; the name is
     * ignored, and an empty list gives false.
     */
    fun getKnown() : Boolean {
        val list = TripAnalysisConfig.allBluetoothDevices
        for (bluetoothData: BluetoothData in list) {
            if (bluetoothData.macAddress == macAddress) {
                return true
            }
        }
        return false
    }
}
