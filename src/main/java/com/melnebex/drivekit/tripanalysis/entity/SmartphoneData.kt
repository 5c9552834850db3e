/*
 * Snapshot of phone state for one trip: GPS and phone timestamps, start mode, battery, trip-cut
 * and Bluetooth flags, and optional beacon or Bluetooth device data.
 */
package com.melnebex.drivekit.tripanalysis.entity

import com.melnebex.drivekit.core.utils.SmartphoneDataUtils
import java.io.Serializable
import java.util.Date

/**
 * Device, app and OS fields default to SmartphoneDataUtils values, which are read again on each
 * construction; build number and OS version are stored as strings.
 */
data class SmartphoneData(
    val gpsDate: Date,
    val phoneDate: Date,
    val startMode: Int,
    val batteryPercent: Int,
    val tripCut: Boolean,
    val bluetoothEnabled: Boolean,
    val phoneModel: String = SmartphoneDataUtils.deviceName,
    val appBuildNumber: String = SmartphoneDataUtils.appBuildNumber.toString(),
    val appVersion: String = SmartphoneDataUtils.appVersionName,
    val osVersion: String = SmartphoneDataUtils.osVersion.toString(),
    val osType: String = SmartphoneDataUtils.osType,
    val sdkVersion: String = SmartphoneDataUtils.sdkVersion,
    val beacon: Beacon? = null,
    val bluetoothDeviceData: BluetoothDeviceData? = null,
    val localTripId: String
) : Serializable
