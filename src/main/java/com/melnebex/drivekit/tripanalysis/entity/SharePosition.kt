/*
 * Immutable Serializable value that bundles a dated position with distance, duration, battery
 * percent, start mode, trip status and local trip id; beacon and bluetoothDevice may be null, and
 * every other field is required.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable
import java.util.Date

data class SharePosition(
    val distance: Int,
    val longitude: Double,
    val latitude: Double,
    val gpsDate: Date,
    val batteryPercent: Int,
    val beacon: Beacon?,
    val bluetoothDevice: BluetoothDeviceData?,
    val firstPoint: Boolean,
    val lastPoint: Boolean,
    val startMode: Int,
    val duration: Int,
    val tripStatus: TripStatus,
    val localTripId: String
) : Serializable
