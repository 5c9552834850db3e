/*
 * Sealed event passed to TripListener.onDeviceConfigEvent, currently with one Bluetooth state
 * case.
 */
package com.melnebex.drivekit.tripanalysis

sealed class DeviceConfigEvent {
    data class BLUETOOTH_SENSOR_STATE_CHANGED(val btEnabled: Boolean, val btRequired: Boolean) :
        DeviceConfigEvent()
}
