/*
 * Holds trip analysis settings in one process-wide object whose fields anyone can read but only
 * this module can assign, because every setter is internal. cleanConfig restores the field
 * defaults and removes a set of stored preference keys. The allBeacons and allBluetoothDevices
 * getters merge the general lists with the vehicle lists on each read, and autoStartActivate
 * combines two flags.
 */
package com.melnebex.drivekit.tripanalysis

import com.melnebex.beaconutils.BeaconData
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData
import com.melnebex.drivekit.tripanalysis.entity.TripNotification
import com.melnebex.drivekit.tripanalysis.model.crashdetection.DKCrashFeedbackConfig

object TripAnalysisConfig {
    /**
     * cleanConfig does not reset this, so a registered listener survives a config reset;
     * checkListenerValidity requires it to be non-null.
     */
    var tripListener: TripListener? = null
        internal set
    var beaconRequired: Boolean = false
        internal set

    var bluetoothDeviceRequired: Boolean = false
        internal set

    var enableSharePosition: Boolean = false
        internal set

    var vehicleId: String? = null
        internal set

    var vehicle: Vehicle = Vehicle()
        internal set

    var stopTimeOut: Int = 240
        internal set
    var beacons: List<BeaconData> = emptyList()
        internal set

    var bluetoothDevices: List<BluetoothData> = emptyList()
        internal set

    var beaconsVehicles: List<BeaconData> = emptyList()
        internal set

    var bluetoothDevicesVehicles: List<BluetoothData> = emptyList()
        internal set

    var autostart: Boolean = false
        internal set

    var crashDetection: Boolean = true
        internal set

    var vehicleAutoStart: Boolean = true
        internal set

    var vehiclesConfigTakeover: Boolean = false
        internal set

    var autoCancelTripMaxSpeed: Double = 200.0
        internal set

    var monitorPotentialTripStart: Boolean = false
        internal set

    var tripNotification: TripNotification? = null
        internal set

    var crashFeedbackConfig: DKCrashFeedbackConfig? = null
        internal set

    /** How long RecorderService may record a trip; null (never set) records until the trip ends. */
    var serviceTimeoutType: ServiceTimeout? = null
        internal set

    /**
     * True only when a listener is set and the stored "drivekit-is-valid" boolean, read with true
     * as second argument, is true; with a null listener the preference is never read, because &&
     * short-circuits.
     */
    fun checkListenerValidity(): Boolean {
        return tripListener != null && DriveKitSharedPreferencesUtils.getBoolean(
            "drivekit-is-valid", true)
    }

    /**
     * Each value here matches the field's initializer above, so a new field or a changed default
     * needs both places updated. tripListener and tripNotification are left as they are, and
     * vehicleAutoStart and serviceTimeoutType are reset in memory with no key removed for them
     * below.
     */
    internal fun cleanConfig(){
        beaconRequired = false
        bluetoothDeviceRequired = false
        enableSharePosition = false
        stopTimeOut = 240
        vehicleId = null
        vehicle = Vehicle()
        beacons = emptyList()
        bluetoothDevices = emptyList()
        beaconsVehicles = emptyList()
        bluetoothDevicesVehicles = emptyList()
        autostart = false
        crashDetection = true
        vehicleAutoStart = true
        vehiclesConfigTakeover = false
        autoCancelTripMaxSpeed = 200.0
        monitorPotentialTripStart = false
        crashFeedbackConfig = null
        serviceTimeoutType = null
        DriveKitSharedPreferencesUtils.remove("drivekit-beacon-required")
        DriveKitSharedPreferencesUtils.remove("drivekit-bluetooth-device-required")
        DriveKitSharedPreferencesUtils.remove("drivekit-share-position")
        DriveKitSharedPreferencesUtils.remove("drivekit-vehicle-id")
        DriveKitSharedPreferencesUtils.remove("drivekit-vehicle")
        DriveKitSharedPreferencesUtils.remove("drivekit-time-out")
        DriveKitSharedPreferencesUtils.remove("drivekit-beacons")
        DriveKitSharedPreferencesUtils.remove("drivekit-bluetooth-devices")
        DriveKitSharedPreferencesUtils.remove("drivekit-vehicles-beacons")
        DriveKitSharedPreferencesUtils.remove("drivekit-vehicles-bluetooth-devices")
        DriveKitSharedPreferencesUtils.remove("drivekit-autostart")
        DriveKitSharedPreferencesUtils.remove("drivekit-crash-detection")
        DriveKitSharedPreferencesUtils.remove("drivekit-vehicles-config-takeover")
        DriveKitSharedPreferencesUtils.remove("drivekit-auto-cancel-trip-max-speed")
        DriveKitSharedPreferencesUtils.remove("drivekit-monitor-potential-trip-start")
        DriveKitSharedPreferencesUtils.remove("drivekit-crash-detection-user-feedback-config")
    }

    /**
     * Builds a new list on each read: all of beacons in order, duplicates included, then each
     * entry of beaconsVehicles that equals none already added. Example: beacons [A, B] and
     * beaconsVehicles [B, C, C] give [A, B, C].
     */
    val allBeacons: List<BeaconData> get() {
        val allBeacons = mutableListOf<BeaconData>()
        allBeacons.addAll(beacons)
        beaconsVehicles.forEach {
            if (!allBeacons.contains(it)) {
                allBeacons.add(it)
            }
        }
        return allBeacons
    }

    /**
     * Same merge as allBeacons, with equality decided by BluetoothData's equals: bluetoothDevices
     * [X] and bluetoothDevicesVehicles [X, Y] give [X, Y].
     */
    val allBluetoothDevices: List<BluetoothData> get() {
        val allBT = mutableListOf<BluetoothData>()
        allBT.addAll(bluetoothDevices)
        bluetoothDevicesVehicles.forEach {
            if (!allBT.contains(it)) {
                allBT.add(it)
            }
        }
        return allBT
    }

    /**
     * Auto start holds only if both flags are true; since vehicleAutoStart defaults to true,
     * autostart alone decides until vehicleAutoStart is set false.
     */
    val autoStartActivate: Boolean
        get() = autostart && vehicleAutoStart

}
