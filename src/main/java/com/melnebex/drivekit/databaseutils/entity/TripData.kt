/*
 * Value types for the per-trip results that DBTrip and Trip both carry as nullable fields. All of
 * their fields are read-only, so changing a stored part means building a new instance, for example
 * with copy. Nested values such as DeclaredTransportationMode's enum and Logbook's date are
 * serialized inside their enclosing part.
 */
package com.melnebex.drivekit.databaseutils.entity

import java.io.Serializable
import java.util.Date

// Parts of a DBTrip; each is stored as one JSON column of the DBTrip table.

data class TripStatistics(
    val tripDuration: Double,
    val drivingDuration: Double,
    val idlingDuration: Double,
    val drivingPercentage: Double,
    val idlingPercentage: Double,
    val distance: Double,
    val speedMean: Double,
    val subdispNb: Int,
    val day: Boolean,
    val meteo: Int,
    val weekDay: Boolean
) : Serializable

/**
 * Each count has a Crit counterpart: nbAdh with nbAdhCrit, nbAccel with nbAccelCrit, and nbDecel
 * with nbDecelCrit.
 */
data class Safety(
    val safetyScore: Double,
    val nbAdh: Int,
    val nbAccel: Int,
    val nbDecel: Int,
    val nbAdhCrit: Int,
    val nbAccelCrit: Int,
    val nbDecelCrit: Int
) : Serializable

/**
 * Holds an overall score, three sub-scores (scoreAccel, scoreMain, scoreDecel), a stdDev field
 * matching each sub-score, and energyClass as an Int.
 */
data class EcoDriving(
    val score: Double,
    val scoreAccel: Double,
    val scoreMain: Double,
    val scoreDecel: Double,
    val stdDevAccel: Double,
    val stdDevMain: Double,
    val stdDevDecel: Double,
    val energyClass: Int
) : Serializable

data class FuelEstimation(
    val co2Mass: Double,
    val co2Emission: Double,
    val fuelVolume: Double,
    val fuelConsumption: Double,
    val idleFuelVolume: Double,
    val idleFuelPercentage: Double,
    val idleFuelConsumption: Double,
    val idleCo2Emission: Double,
    val idleCo2Mass: Double,
    val engineTempStatus: Boolean,
    val coldFuelVolume: Double
) : Serializable

data class DriverDistraction(
    val nbUnlock: Int,
    val durationUnlock: Double,
    val durationPercentUnlock: Double,
    val distanceUnlock: Double,
    val distancePercentUnlock: Double,
    val score: Double,
    val scoreUnlock: Double,
    val scoreCall: Double
) : Serializable

/**
 * Each measure comes as a front and rear pair. Wear, distance and autonomy are Ints, while total
 * wear and wear rate are Doubles.
 */
data class TireWear(
    val frontTireWear: Int,
    val rearTireWear: Int,
    val frontTireDistance: Int,
    val rearTireDistance: Int,
    val frontTireAutonomy: Int,
    val rearTireAutonomy: Int,
    val frontTireTotalWear: Double,
    val rearTireTotalWear: Double,
    val frontTireWearRate: Double,
    val rearTireWearRate: Double
) : Serializable

/**
 * Same front and rear layout and types as TireWear, applied to brake pads.
 */
data class BrakeWear(
    val frontBrakePadWear: Int,
    val rearBrakePadWear: Int,
    val frontBrakeDistance: Int,
    val rearBrakeDistance: Int,
    val frontBrakeAutonomy: Int,
    val rearBrakeAutonomy: Int,
    val frontBrakeTotalWear: Double,
    val rearBrakeTotalWear: Double,
    val frontBrakeWearRate: Double,
    val rearBrakeWearRate: Double
) : Serializable

data class Pollutants(val soot: Double, val nox: Double, val hc: Double, val co: Double) : Serializable

data class Logbook(val status: Int, val updateDate: Date?) : Serializable

/**
 * Distances and durations here are whole numbers, unlike TripStatistics, which holds them as
 * Doubles.
 */
data class SpeedingStatistics(
    val distance: Int,
    val duration: Int,
    val speedingDistance: Int,
    val speedingDuration: Int,
    val score: Double
) : Serializable

/**
 * Holds the TransportationMode constant itself, whereas DBTrip and Trip store the trip's mode as
 * its int value.
 */
data class DeclaredTransportationMode(
    val transportationMode: TransportationMode,
    val comment: String?,
    val passenger: Boolean
) : Serializable

/**
 * Same counters as ManualTripManeuverData but without defaults, so every count must be passed.
 */
data class ManeuverData(
    val nbStraightReverseDrivings: Int,
    val nbCurveReverseDrivings: Int,
    val nbTurns: Int,
    val nbHillStarts: Int,
    val nbRoundAbouts: Int,
    val nbEmergencyStops: Int,
    val nbAngledParkings: Int,
    val nbParallelParkings: Int,
    val nbBayParkings: Int
) : Serializable

/**
 * Like ManualTripEvaluationData, but both values must be passed explicitly.
 */
data class EvaluationData(val evaluation: Int, val comment: String?) : Serializable

data class EnergyEstimation(
    val energy: Double,
    val energyOpti: Double,
    val energyConsumption: Double,
    val energyOptiConsumption: Double
) : Serializable
