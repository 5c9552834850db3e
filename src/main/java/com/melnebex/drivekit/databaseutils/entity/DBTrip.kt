/*
 * Room entity holding one trip's summary row, keyed by itinId. itinId is the only constructor
 * parameter, and every other field is a mutable property with a default. A trip can therefore be
 * created from its key alone and filled in field by field, and data-class equality and copy take
 * only itinId into account.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * A stored trip. Its per-trip rows (advices, contexts, events, calls, ...) live in their own tables,
 * keyed by itinId, and are read back together as a TripWithRelations.
 */
@Entity
data class DBTrip(@PrimaryKey var itinId: String) : Serializable {
    var vehicleId: String? = null
    var unscored: Boolean = false
    /**
     * A HashMap has no SQLite column type, so this field needs a type converter to be stored.
     */
    var metaData: HashMap<String, String>? = null
    var startDate: Date? = null
    var endDate: Date? = null
    /**
     * The four address fields default to empty text rather than null.
     */
    var departureCity: String = ""
    var departureAddress: String = ""
    var arrivalCity: String = ""
    var arrivalAddress: String = ""
    var tripStatistics: TripStatistics? = null
    /**
     * Stored as TransportationMode's int value; the default 0 is UNKNOWN, and getEnum maps it
     * back.
     */
    var transportationMode: Int = TransportationMode.UNKNOWN.value
    var safety: Safety? = null
    var ecoDriving: EcoDriving? = null
    var fuelEstimation: FuelEstimation? = null
    var driverDistraction: DriverDistraction? = null
    var tireWear: TireWear? = null
    var brakeWear: BrakeWear? = null
    var pollutants: Pollutants? = null
    var logbook: Logbook? = null
    var speedingStatistics: SpeedingStatistics? = null
    var declaredTransportationMode: DeclaredTransportationMode? = null
    var maneuverData: ManeuverData? = null
    var evaluationData: EvaluationData? = null
    var energyEstimation: EnergyEstimation? = null
    var safetyEventsSynced: Boolean = false
}
