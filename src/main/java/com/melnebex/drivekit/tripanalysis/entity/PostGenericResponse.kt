/*
 * Models the trip analysis answer as a tree of Serializable data classes with no logic of their
 * own. PostGenericResponse holds one nullable section per theme, and each advanced section wraps a
 * nullable list of per-context entries that repeat the theme's figures under a contextId. Because
 * the whole tree is Java-serialized as one object, every new field must also have a Serializable
 * type, or writing the response throws NotSerializableException at runtime.
 */
package com.melnebex.drivekit.tripanalysis.entity

import java.io.Serializable
import java.util.Date

/**
 * The server's analysis of a posted trip (POST v2/trip), broadcast with TRIP_ANALYSED and saved by
 * TripAnalysedReceiver. A comment with errorCode 0 marks a valid trip.
 */
data class PostGenericResponse(
    val status: Boolean,
    val itinId: String,
    val userId: String?,
    val comments: List<Comment>,
    val itineraryData: ItineraryData?,
    val itineraryStatistics: ItineraryStatistics?,
    val safety: Safety?,
    val ecoDriving: EcoDriving?,
    val fuelEstimation: FuelEstimation?,
    val driverDistraction: DriverDistraction?,
    val tireWear: TireWear?,
    val brakeWear: BrakeWear?,
    val pollutants: Pollutants?,
    val logbook: Logbook?,
    val speedingStatistics: SpeedingStatistics?,
    val energyEstimation: EnergyEstimation?,
    val tripAdvicesData: List<TripAdviceData>?,
    val advancedFuelEstimation: AdvancedFuelEstimation?,
    val advancedSafety: AdvancedSafety?,
    val advancedEcoDriving: AdvancedEcoDriving?,
    val safetyEvents: List<SafetyEvent>?,
    val advancedEnergyEstimation: List<AdvancedEnergyEstimation>?
) : Serializable

/**
 * The comment text may be null, so the validity test reads only errorCode.
 */
data class Comment(val errorCode: Int, val comment: String?) : Serializable

/**
 * Whole-trip totals. meteo and transportationMode are plain integer codes that are not decoded
 * here, and day and weekDay are flags.
 */
data class ItineraryStatistics(
    val tripDuration: Double, val drivingDuration: Double, val idlingDuration: Double,
    val drivingPercentage: Double, val idlingPercentage: Double, val distance: Double,
    val speedMean: Double, val subdispNb: Int, val day: Boolean, val meteo: Int,
    val weekDay: Boolean, val transportationMode: Int
) : Serializable

/**
 * The section is nullable in PostGenericResponse, but once present, all seven of its figures are
 * non-null.
 */
data class Safety(
    val safetyScore: Double, val nbAdh: Int, val nbAccel: Int, val nbDecel: Int,
    val nbAdhCrit: Int, val nbAccelCrit: Int, val nbDecelCrit: Int
) : Serializable

/**
 * Holds one overall score, three partial scores with their standard deviations, and an integer
 * energyClass.
 */
data class EcoDriving(
    val score: Double, val scoreMain: Double, val scoreAccel: Double, val scoreDecel: Double,
    val stdDevAccel: Double, val stdDevMain: Double, val stdDevDecel: Double, val energyClass: Int
) : Serializable

/**
 * Whole-trip fuel and CO2 figures, with the idle share given separately.
 */
data class FuelEstimation(
    val co2Mass: Double, val co2Emission: Double, val fuelVolume: Double, val fuelConsumption: Double,
    val idleFuelVolume: Double, val idleFuelPercentage: Double, val idleFuelConsumption: Double,
    val idleCo2Emission: Double, val idleCo2Mass: Double, val engineTempStatus: Boolean,
    val coldFuelVolume: Double
) : Serializable

/**
 * calls is null when the answer carries no call list, which is not the same as an empty list.
 */
data class DriverDistraction(
    val nbUnlock: Int, val durationUnlock: Double, val durationUnlockPercent: Double,
    val distanceUnlock: Double, val distancePercentUnlock: Double, val score: Double,
    val scoreUnlock: Double, val scoreCall: Double, val calls: List<CallData>?
) : Serializable

/**
 * Each duration and distance comes as two Int fields. The audio input, output and name may be
 * null.
 */
data class CallData(
    val start: Double, val end: Double, val durationS: Int, val duration: Int, val distanceM: Int,
    val distance: Int, val status: String, val audioSystem: String, val audioInput: String?,
    val audioOutput: String?, val audioName: String?, val bluetoothClass: Int, val forbidden: Boolean
) : Serializable

/**
 * Every figure comes as a front/rear pair, with wear and distances as Int and totals and rates as
 * Double.
 */
data class BrakeWear(
    val frontBrakePadWear: Int, val rearBrakePadWear: Int, val frontBrakeDistance: Int,
    val rearBrakeDistance: Int, val frontBrakeAutonomy: Int, val rearBrakeAutonomy: Int,
    val frontBrakeTotalWear: Double, val rearBrakeTotalWear: Double,
    val frontBrakeWearRate: Double, val rearBrakeWearRate: Double
) : Serializable

/**
 * status is a raw Int, not a LogbookType, and updateDate may be null.
 */
data class Logbook(val status: Int, val updateDate: Date?) : Serializable

/**
 * Pairs each energy figure with its Opti counterpart.
 */
data class EnergyEstimation(
    val energy: Double, val energyOpti: Double, val energyConsumption: Double, val energyOptiConsumption: Double
) : Serializable

/**
 * Every field is nullable, so a displayed advice must handle a missing title or message.
 */
data class TripAdviceData(
    val id: String?, val title: String?, val message: String?, val messageId: String?, val theme: String?
) : Serializable

/**
 * A null list and an empty list both mean there are no per-context figures.
 */
data class AdvancedFuelEstimation(val fuelEstimationContext: List<FuelEstimationContext>?) : Serializable

/**
 * One context's share of the trip, keyed by contextId.
 */
data class FuelEstimationContext(
    val contextId: Int, val distance: Double, val duration: Double, val co2Mass: Double,
    val co2Emission: Double, val fuelVolume: Double, val fuelConsumption: Double
) : Serializable

data class AdvancedSafety(val safetyContext: List<SafetyContext>?) : Serializable

/**
 * Safety counts and score for one contextId.
 */
data class SafetyContext(
    val contextId: Int, val distance: Double, val duration: Double, val nbAdh: Int, val nbAccel: Int,
    val nbDecel: Int, val nbAdhCrit: Int, val nbAccelCrit: Int, val nbDecelCrit: Int, val safetyScore: Double
) : Serializable

data class AdvancedEcoDriving(val ecoDrivingContext: List<EcoDrivingContext>?) : Serializable

/**
 * Eco-driving scores for one contextId.
 */
data class EcoDrivingContext(
    val contextId: Int, val distance: Double, val duration: Double, val efficiencyScore: Double,
    val scoreAccel: Double, val scoreMain: Double, val scoreDecel: Double
) : Serializable
