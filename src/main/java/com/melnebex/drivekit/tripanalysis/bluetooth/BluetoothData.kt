package com.melnebex.drivekit.tripanalysis.bluetooth

import java.io.Serializable

/** A Bluetooth device configured for trip detection, by its MAC address. */
data class BluetoothData(val macAddress: String, val name: String?) : Serializable
