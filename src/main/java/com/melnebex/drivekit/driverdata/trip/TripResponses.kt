package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable
import java.util.Date

/** The trips changed since the last sync, and the ids of those deleted since. */
internal data class TripSyncResponse(
    val updatedTrips: List<TripResponse>,
    val deletedTrips: List<String>
) : Serializable

internal data class RouteResponse(
    val latitude: List<Double>,
    val longitude: List<Double>,
    val screenLockedIndex: List<Int>,
    val screenLockedTime: List<Int>,
    val screenStatus: List<Int>,
    val callIndex: List<Int>,
    val callTime: List<Int>,
    val speedingIndex: List<Int>,
    val speedingTime: List<Int>
) : Serializable

/** Bodies of answers that are not read. */
internal class TripDeleteResponse : Serializable
internal class TripCitiesRequestResponse : Serializable
internal class TripAdviceFeedbackResponse : Serializable
class Comment : Serializable
class DistractionEvent : Serializable

data class ItineraryStatistics(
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
    val weekDay: Boolean,
    val transportationMode: Int
) : Serializable

data class ItineraryData(
    val startDate: Date?,
    val endDate: Date?,
    val departureCity: String?,
    val departureAddress: String?,
    val arrivalCity: String?,
    val arrivalAddress: String?
) : Serializable

data class DriverDistraction(
    val nbUnlock: Int,
    val durationUnlock: Double,
    val durationPercentUnlock: Double,
    val distanceUnlock: Double,
    val distancePercentUnlock: Double,
    val score: Double,
    val scoreUnlock: Double,
    val scoreCall: Double,
    val calls: List<CallResponse>?
) : Serializable

/** A call during a trip; status and audioSystem are CallType and AudioSystem names. */
data class CallResponse(
    val start: Double,
    val end: Double,
    val durationS: Int,
    val duration: Int,
    val distanceM: Int,
    val distance: Int,
    val status: String,
    val audioSystem: String,
    val audioInput: String?,
    val audioOutput: String?,
    val audioName: String?,
    val bluetoothClass: Int,
    val forbidden: Boolean
) : Serializable

data class TripAdviceData(
    val id: String?,
    val title: String?,
    val message: String?,
    val messageId: String?,
    val theme: String?,
    val adviceEvaluation: AdviceEvaluation?
) : Serializable

data class AdviceEvaluation(val feedback: Int, val comment: String?, val evaluation: Int) : Serializable

data class AdvancedFuelEstimation(val fuelEstimationContext: List<FuelEstimationContext>) : Serializable

data class AdvancedEcoDriving(val ecoDrivingContext: List<EcoDrivingContext>) : Serializable

data class EcoDrivingContext(
    val contextId: Int,
    val distance: Double,
    val duration: Double,
    val efficiencyScore: Double,
    val scoreAccel: Double,
    val scoreMain: Double,
    val scoreDecel: Double
) : Serializable

data class AdvancedSafety(val safetyContext: List<SafetyContext>) : Serializable

/** transportationMode is a TransportationMode value. */
data class DeclaredTransportationMode(val transportationMode: Int, val comment: String?, val passenger: Boolean) : Serializable
