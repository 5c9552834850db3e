/*
 * Serializable shapes of trip data read from the server or handed to the app. They cover a sync
 * answer of updated trips and deleted ids, and a route given as parallel lists. They also cover
 * the parts of a trip: itinerary, distraction, advices and advanced contexts. Several classes have
 * no fields because the body of their answer is never read.
 */
package com.melnebex.drivekit.driverdata.trip

import com.melnebex.drivekit.tripanalysis.entity.CallData
import com.melnebex.drivekit.tripanalysis.entity.EcoDrivingContext
import java.io.Serializable
import java.util.Date

/** The trips changed since the last sync, and the ids of those deleted since. */
internal data class TripSyncResponse(
    val updatedTrips: List<TripResponse>,
    val deletedTrips: List<String>
) : Serializable

/**
 * latitude and longitude hold the route's points as two lists. The other fields come in pairs of
 * index and time lists for screen lock, calls and speeding, with screenStatus beside the
 * screen-lock pair.
 */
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
/**
 * DistractionEvent has no fields, so it carries only its type.
 */
class DistractionEvent : Serializable

/**
 * Where the trip started and ended, in time and place. Every field may be null.
 */
data class ItineraryData(
    val startDate: Date?,
    val endDate: Date?,
    val departureCity: String?,
    val departureAddress: String?,
    val arrivalCity: String?,
    val arrivalAddress: String?
) : Serializable

/**
 * Phone-use figures of a trip: the unlock count, its duration and distance with their shares, the
 * overall score with its unlock and call parts, and the calls themselves if any.
 */
data class DriverDistraction(
    val nbUnlock: Int,
    val durationUnlock: Double,
    val durationPercentUnlock: Double,
    val distanceUnlock: Double,
    val distancePercentUnlock: Double,
    val score: Double,
    val scoreUnlock: Double,
    val scoreCall: Double,
    val calls: List<CallData>?
) : Serializable

/**
 * An advice given on a trip. adviceEvaluation holds the driver's answer to it, if there is one.
 */
data class TripAdviceData(
    val id: String?,
    val title: String?,
    val message: String?,
    val messageId: String?,
    val theme: String?,
    val adviceEvaluation: AdviceEvaluation?
) : Serializable

/**
 * Holds the same integer fields as TripAdviceFeedbackRequest, without the itinId.
 */
data class AdviceEvaluation(val feedback: Int, val comment: String?, val evaluation: Int) : Serializable

data class AdvancedFuelEstimation(val fuelEstimationContext: List<FuelEstimationContext>) : Serializable

data class AdvancedEcoDriving(val ecoDrivingContext: List<EcoDrivingContext>) : Serializable

data class AdvancedSafety(val safetyContext: List<SafetyContext>) : Serializable

/** transportationMode is a TransportationMode value. */
data class DeclaredTransportationMode(val transportationMode: Int, val comment: String?, val passenger: Boolean) : Serializable
