/*
 * Serializable value pairing a Bluetooth MAC address with a device name.
 */
package com.melnebex.drivekit.vehicle.manager

import java.io.Serializable

data class AddBluetoothRequest(val macAddress: String, val name: String) : Serializable
