/*
 * Wraps the DriveKit database for vehicles, their odometers and odometer histories, and sends a
 * change signal to registered listeners. Vehicle saves and deletes write straight to the database
 * and then, unless callUpdateListener is false, call updateVehiclesConfig, which invokes each
 * registered VehicleUpdateListener. Odometer writes never notify anyone. The find methods return
 * queries that have not run yet, so callers execute them themselves, as the delete methods here
 * do.
 */
package com.melnebex.drivekit.dbvehicleaccess

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.databaseutils.Query
import com.melnebex.drivekit.databaseutils.entity.DetectionMode
import com.melnebex.drivekit.databaseutils.entity.Vehicle
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometer
import com.melnebex.drivekit.databaseutils.entity.VehicleOdometerHistory

object DbVehicleAccess {

    interface VehicleUpdateListener {
        fun onVehicleUpdated()
    }

    /**
     * Keyed by an identifier the caller chooses, so registering twice under one key replaces the
     * earlier listener. Nothing in this object removes entries.
     */
    private val vehicleUpdateListeners: MutableMap<String, VehicleUpdateListener> = mutableMapOf()

    fun vehiclesQuery() = DriveKit.driveKitDatabase.vehicleQuery()
    fun odometerQuery() = DriveKit.driveKitDatabase.vehicleOdometerQuery()
    fun odometerHistoriesQuery() = DriveKit.driveKitDatabase.vehicleOdometerHistoriesQuery()

    /**
     * With the default flag, each call runs one round of listener notifications; saveVehicles
     * notifies once for a whole list.
     */
    fun saveVehicle(vehicle: Vehicle, callUpdateListener: Boolean = true) {
        DriveKit.driveKitDatabase.insert(vehicle)
        if (callUpdateListener) {
            updateVehiclesConfig()
        }
    }

    fun saveVehicles(vehicles: List<Vehicle>, callUpdateListener: Boolean = true) {
        DriveKit.driveKitDatabase.insert(vehicles)
        if (callUpdateListener) updateVehiclesConfig()
    }

    fun saveOdometer(odometer: VehicleOdometer) {
        DriveKit.driveKitDatabase.insert(odometer)
    }

    fun saveOdometerHistories(histories: List<VehicleOdometerHistory>) {
        DriveKit.driveKitDatabase.insert(histories)
    }

    fun saveOdometerHistory(history: VehicleOdometerHistory) {
        DriveKit.driveKitDatabase.insert(history)
    }

    fun findVehicles() =
        vehiclesQuery().noFilter().query()

    fun findVehiclesOrderByNameAsc() =
        vehiclesQuery().noFilter().orderBy("name", Query.Direction.ASCENDING).query()

    fun findVehiclesByDetectionMode(detectionMode: DetectionMode) =
        vehiclesQuery().whereEqualTo("detectionMode", detectionMode.value).query()

    fun findVehicle(vehicleId: String) =
        DriveKit.driveKitDatabase.vehicleQuery().whereEqualTo("vehicleId", vehicleId).queryOne()

    fun findVehicleOdometer(vehicleId: String) =
        DriveKit.driveKitDatabase.vehicleOdometerQuery().whereEqualTo("vehicleId", vehicleId).queryOne()

    fun findVehicleOdometerHistories(vehicleId: String) =
        DriveKit.driveKitDatabase.vehicleOdometerHistoriesQuery()
            .whereEqualTo("vehicleId", vehicleId).query()

    fun deleteVehicle(vehicle: Vehicle, callUpdateListener: Boolean = true) {
        DriveKit.driveKitDatabase.delete(vehicle)
        if (callUpdateListener) updateVehiclesConfig()
    }

    fun deleteVehicleOdometer(vehicleId: String) {
        // executeOne() gives null when no odometer row matches, and then nothing is deleted.
        findVehicleOdometer(vehicleId).executeOne()?.let {
            DriveKit.driveKitDatabase.delete(it)
        }
    }

    fun deleteVehicleOdometerHistories(vehicleId: String) {
        // All history rows of the vehicle are fetched first and then removed with a single delete
        // call.
        val histories = findVehicleOdometerHistories(vehicleId).execute()
        DriveKit.driveKitDatabase.delete(histories)
    }

    fun reset() {
        // Clears vehicle data without calling updateVehiclesConfig, and registered listeners stay
        // in place.
        DriveKit.driveKitDatabase.deleteAllVehicles()
    }

    fun registerListener(identifier: String, listener: VehicleUpdateListener) {
        vehicleUpdateListeners[identifier] = listener
    }


    /**
     * Listeners run synchronously on the caller's thread in insertion order, since mutableMapOf
     * keeps entries in the order they were added.
     */
    fun updateVehiclesConfig() {
        vehicleUpdateListeners.forEach { (_, listener) ->
            listener.onVehicleUpdated()
        }
    }
}
