/*
 * Room entities for a driver's vehicles and their odometer figures. Vehicle is one row per
 * vehicleId, and its Beacon and Bluetooth are stored as prefixed columns in that same row.
 * VehicleOdometer keeps the current figures for each vehicle, while VehicleOdometerHistory keeps
 * many rows per vehicle, told apart by historyId.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * Because vehicleId has a default, the class has a no-argument constructor. Only vehicleId is in
 * the primary constructor, so data-class equals, hashCode and toString use it alone: two Vehicles
 * with the same id compare equal even when their names differ.
 */
@Entity
data class Vehicle(@PrimaryKey var vehicleId: String = "") : Serializable {
    var name: String? = null
    var brand: String? = null
    var model: String? = null
    var version: String? = null
    var year: String? = null
    var typeIndex: Int = 0
    var engineIndex: Int = 0
    var power: Double = 0.0
    var mass: Double = 0.0
    var consumption: Double = 0.0
    var autoGearboxNumber: Int = 0
    var engineDisplacement: Double = 0.0
    var gearboxIndex: Int = 0
    var dqIndex: String? = null
    var frontTireSize: String? = null
    var rearTireSize: String? = null
    /**
     * The dimensions are nullable, so an unknown value stays null, whereas power, mass and the
     * other Double fields default to 0.0 and cannot be told apart from a real zero.
     */
    var length: Double? = null
    var width: Double? = null
    var height: Double? = null
    var engineCylinderNb: Int = 0
    var driveWheels: Int = 0
    /**
     * A new vehicle starts with DISABLED until a mode is set.
     */
    var detectionMode: DetectionMode = DetectionMode.DISABLED
    var liteConfig: Boolean = false
    var ptac: Double? = null
    var extraData: Map<String, String>? = null
    /**
     * Each Beacon field gets its own column in the vehicle row with this prefix, e.g.
     * Beacon_major; a null beacon leaves those columns empty.
     */
    @Embedded(prefix = "Beacon_")
    var beacon: Beacon? = null
    /**
     * Stored the same way, e.g. Bluetooth_macAddress, in the vehicle row.
     */
    @Embedded(prefix = "Bluetooth_")
    var bluetooth: Bluetooth? = null
}

/**
 * major and minor fall back to -1 when not given; proximityUuid is the only required field.
 */
data class Beacon(
    val proximityUuid: String,
    val major: Int = -1,
    val minor: Int = -1,
    val code: String? = null
) : Serializable

/**
 * macAddress is fixed once built; name can be changed later.
 */
data class Bluetooth(val macAddress: String, var name: String?) : Serializable

/** How trips are started for a vehicle; stored as its value. */
enum class DetectionMode(val value: Int) {
    DISABLED(0), GPS(1), BEACON(2), BLUETOOTH(3)
}

/**
 * One row per vehicle, with the same pattern as Vehicle: only vehicleId takes part in equals and
 * hashCode.
 */
@Entity
data class VehicleOdometer(@PrimaryKey var vehicleId: String = "") : Serializable {
    var analyzedDistance: Double = 0.0
    var distance: Double = 0.0
    var estimatedYearDistance: Double = 0.0
    var estimatedYearNbTrip: Int = 0
    var offsetDistance: Double = 0.0
    var realDistance: Double = 0.0
    var yearAnalyzedDistance: Double = 0.0
    var updateDate: Date? = null
}

/**
 * The composite key lets one vehicle have many history rows, each distinct by historyId; both key
 * fields are required, so there is no no-argument constructor.
 */
@Entity(primaryKeys = ["vehicleId", "historyId"])
data class VehicleOdometerHistory(val vehicleId: String, val historyId: Int) : Serializable {
    var analyzedDistance: Double = 0.0
    var distance: Double = 0.0
    var offsetDistance: Double = 0.0
    var realDistance: Double = 0.0
    var updateDate: Date? = null
    var yearAnalyzedDistance: Double = 0.0
}
