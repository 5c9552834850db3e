/*
 * Rebuilds the trip analysis vehicle setup from the stored vehicles whenever they change.
 * onVehicleUpdated loads all vehicles and takes the first GPS vehicle. It collects the beacon and
 * Bluetooth vehicles that carry device data and always sends those devices to
 * DriveKitTripAnalysis. Only when TripAnalysisConfig.vehiclesConfigTakeover is true does it go on
 * to set the required devices, then the GPS vehicle, then auto start.
 */
package com.melnebex.drivekit.tripanalysis.listener

import com.melnebex.beaconutils.BeaconData
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.dbvehicleaccess.DbVehicleAccess
import com.melnebex.drivekit.tripanalysis.DriveKitTripAnalysis
import com.melnebex.drivekit.tripanalysis.TripAnalysisConfig
import com.melnebex.drivekit.tripanalysis.bluetooth.BluetoothData

internal class VehicleUpdateConfigListener : DbVehicleAccess.VehicleUpdateListener {

    override fun onVehicleUpdated() {
        // The flag is read first; when it is false, beacons and Bluetooth devices are still sent
        // but nothing else changes.
        val shouldUpdateTripAnalysisConfig = TripAnalysisConfig.vehiclesConfigTakeover

        val vehicles = DbVehicleAccess.findVehicles().execute()

        // Only the first GPS vehicle counts; any further GPS vehicles are ignored.
        val gpsVehicle = vehicles.firstOrNull { it.detectionMode == DetectionMode.GPS }
        val beaconVehicles: MutableList<Vehicle> = mutableListOf()
        // Beacon vehicles with no beacon data are dropped, as are Bluetooth vehicles with no
        // Bluetooth data below.
        vehicles.filter { it.detectionMode == DetectionMode.BEACON && it.beacon != null }.forEach {
            beaconVehicles.add(it)
        }

        val bluetoothDataVehicles: MutableList<Vehicle> = mutableListOf()
        vehicles.filter { it.detectionMode == DetectionMode.BLUETOOTH && it.bluetooth != null }.forEach {
            bluetoothDataVehicles.add(it)
        }

        this.configureBeaconsAndBluetooth(beaconVehicles, bluetoothDataVehicles)

        // The later steps use the lists held in TripAnalysisConfig, not the vehicles filtered
        // above.
        val allBeacons = TripAnalysisConfig.allBeacons
        val allBluetoothDevices = TripAnalysisConfig.allBluetoothDevices

        if(shouldUpdateTripAnalysisConfig){
            this.configureBeaconAndBluetoothDeviceRequired(gpsVehicle, allBeacons, allBluetoothDevices)
            this.configureGPS(gpsVehicle)
            this.configureAutoStart(gpsVehicle, allBeacons, allBluetoothDevices)
        }
    }

    private fun configureBeaconsAndBluetooth(beaconVehicles: List<Vehicle>, bluetoothDataVehicles: List<Vehicle>) {
        val allBeaconsData = mutableListOf<BeaconData>()
        beaconVehicles.forEach { vehicle ->
            val beacon = vehicle.beacon
            if (beacon != null) {
                allBeaconsData.add(
                    BeaconData(
                        beacon.proximityUuid,
                        beacon.major,
                        beacon.minor
                    )
                )
            }
        }
        DriveKitTripAnalysis.setBeaconsVehicles(allBeaconsData)

        val allBluetoothDeviceds = mutableListOf<BluetoothData>()
        bluetoothDataVehicles.forEach { vehicle ->
            val aBluetooth = vehicle.bluetooth
            if (aBluetooth != null) {
                allBluetoothDeviceds.add(BluetoothData(aBluetooth.macAddress, aBluetooth.name))
            }
        }
        DriveKitTripAnalysis.setBluetoothDevicesVehicles(allBluetoothDeviceds)

    }

    /**
     * Auto start is off only when there is no GPS vehicle, no beacon and no Bluetooth device; the
     * result is stored and passed with the existing autostart and monitorPotentialTripStart
     * settings.
     */
    private fun configureAutoStart(gpsVehicle: Vehicle?, allBeacons: List<BeaconData>, allBluetoothDevices: List<BluetoothData>) {
        var shouldAutoStart = true

        if(gpsVehicle == null && allBeacons.isEmpty() && allBluetoothDevices.isEmpty()){
            shouldAutoStart = false
        }

        TripAnalysisConfig.vehicleAutoStart = shouldAutoStart
        DriveKitTripAnalysis.activateAutoStart(TripAnalysisConfig.autostart, shouldAutoStart, TripAnalysisConfig.monitorPotentialTripStart)
    }

    /**
     * A device type is required only when there is no GPS vehicle and its list is non-empty; a GPS
     * vehicle makes both false.
     */
    private fun configureBeaconAndBluetoothDeviceRequired(gpsVehicle: Vehicle?, allBeacons: List<BeaconData>, allBluetoothDevices: List<BluetoothData>) {
        var shouldObserveBeacon = false
        var shouldObserveBluetoothDevice = false;

        if(gpsVehicle == null) {
            if (allBeacons.isNotEmpty()) {
                shouldObserveBeacon = true
            }
            if (allBluetoothDevices.isNotEmpty()) {
                shouldObserveBluetoothDevice = true
            }
        }

        DriveKitTripAnalysis.setBeaconRequired(shouldObserveBeacon)
        DriveKitTripAnalysis.setBluetoothDeviceRequired(shouldObserveBluetoothDevice)
    }

    /**
     * With no GPS vehicle, an empty Vehicle and a null id are set instead.
     */
    private fun configureGPS(gpsVehicle: Vehicle?) {
        if (gpsVehicle == null) {
            DriveKitTripAnalysis.setVehicle(Vehicle())
            DriveKitTripAnalysis.setVehicleId(null)
        } else {
            DriveKitTripAnalysis.setVehicle(gpsVehicle)
            DriveKitTripAnalysis.setVehicleId(gpsVehicle.vehicleId)
        }
    }

}
