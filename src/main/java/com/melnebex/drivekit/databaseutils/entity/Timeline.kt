/*
 * Plain serializable models for driver-data timelines and the scores synthesis; none of them is a
 * Room entity. A Timeline pairs one period with an AllContextItem and a list of RoadContextItem,
 * each tagged with its RoadContext. Every item holds its series as parallel lists, so the values
 * at index i all belong to date[i]: with two dates, distance[1] and safety[1] describe the second
 * date. Synthesis groups the time-range response and the road-context responses with a string map
 * of customer data.
 */
package com.melnebex.drivekit.databaseutils.entity

import com.melnebex.drivekit.driverdata.synthesis.ScoresRoadContextResponse
import com.melnebex.drivekit.driverdata.synthesis.ScoresTimeRangeResponse
import java.io.Serializable

// Driver-data timelines, kept in SharedPreferences (not in the database), one per period.

data class Timeline(
    val period: TimelinePeriod,
    val allContext: AllContextItem,
    val roadContexts: List<RoadContextItem>
) : Serializable

enum class TimelinePeriod { WEEK, MONTH }

/**
 * Has no UNKNOWN constant, unlike the manual-trip Context enum, which otherwise lists the same
 * road types.
 */
enum class RoadContext { TRAFFIC_JAM, HEAVY_URBAN_TRAFFIC, CITY, SUBURBAN, EXPRESSWAYS }

/** Each list holds one value per date, in the order of date. */
data class AllContextItem(
    val date: List<String>,
    val numberTripScored: List<Int>,
    val numberTripTotal: List<Int>,
    val distance: List<Double>,
    val duration: List<Int>,
    val efficiency: List<Double>,
    val safety: List<Double>,
    val acceleration: List<Int>,
    val braking: List<Int>,
    val adherence: List<Int>,
    val phoneDistraction: List<Double>,
    val speeding: List<Double>,
    val co2Mass: List<Double>,
    val fuelVolume: List<Double>,
    val unlock: List<Int>,
    val lock: List<Int>,
    val callAuthorized: List<Int>,
    val callForbidden: List<Int>,
    val callAuthorizedDuration: List<Int>,
    val callForbiddenDuration: List<Int>,
    val numberTripWithForbiddenCall: List<Int>,
    val speedingDuration: List<Int>,
    val speedingDistance: List<Double>,
    val efficiencyBrake: List<Double>,
    val efficiencyAcceleration: List<Double>,
    val efficiencySpeedMaintain: List<Double>
) : Serializable

/** The same values for one road context. */
data class RoadContextItem(
    val roadContext: RoadContext,
    val date: List<String>,
    val numberTripTotal: List<Int>,
    val numberTripScored: List<Int>,
    val distance: List<Double>,
    val duration: List<Int>,
    val efficiency: List<Double>,
    val safety: List<Double>,
    val acceleration: List<Int>,
    val braking: List<Int>,
    val adherence: List<Int>,
    val co2Mass: List<Double>,
    val fuelVolume: List<Double>,
    val efficiencyAcceleration: List<Double>,
    val efficiencyBrake: List<Double>,
    val efficiencySpeedMaintain: List<Double>
) : Serializable

/** The driver's synthesis as the server sends it, kept in SharedPreferences. */
class Synthesis(
    val scoresTimeRange: ScoresTimeRangeResponse,
    val scoresRoadContext: List<ScoresRoadContextResponse>,
    val customerData: Map<String, String>
) : Serializable
