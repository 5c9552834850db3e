/*
 * Room entity for a trip entered by hand, stored as one row keyed by tripId. Four nullable parts
 * are flattened into that row with column prefixes, so InformationData's departureCity becomes the
 * column InformationData_departureCity. Weather and Context turn stored ints back into constants.
 */
package com.melnebex.drivekit.databaseutils.entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * Room reads an embedded part as null only when all of its prefixed columns are NULL.
 */
@Entity
data class ManualTrip(
    @PrimaryKey var tripId: String,
    @Embedded(prefix = "InformationData_") var informationData: InformationData?,
    @Embedded(prefix = "ConditionData_") var conditionData: ConditionData?,
    @Embedded(prefix = "ManeuverData_") var maneuverData: ManualTripManeuverData?,
    @Embedded(prefix = "EvaluationData_") var evaluationData: ManualTripEvaluationData?
) : Serializable

data class InformationData(
    val departureCity: String?,
    val arrivalCity: String?,
    val departureAddress: String?,
    val arrivalAddress: String?,
    val departureLatitude: Double,
    val departureLongitude: Double,
    val arrivalLatitude: Double,
    val arrivalLongitude: Double,
    val startDate: Date?,
    val duration: Double,
    val distance: Double
) : Serializable

data class ConditionData(
    val dayTimeTrip: Boolean,
    val weekDay: Boolean,
    val weather: Weather?,
    val context: Context?
) : Serializable

/**
 * Every count defaults to 0, so a part built with no arguments records no maneuvers.
 */
data class ManualTripManeuverData(
    val nbStraightReverseDrivings: Int = 0,
    val nbCurveReverseDrivings: Int = 0,
    val nbTurns: Int = 0,
    val nbHillStarts: Int = 0,
    val nbRoundAbouts: Int = 0,
    val nbEmergencyStops: Int = 0,
    val nbAngledParkings: Int = 0,
    val nbParallelParkings: Int = 0,
    val nbBayParkings: Int = 0
) : Serializable

/**
 * The defaults give an evaluation of 0 and no comment.
 */
data class ManualTripEvaluationData(val evaluation: Int = 0, val comment: String? = null) : Serializable

/** Weather of a manual trip, stored as its value. */
enum class Weather(val value: Int) {
    UNKNOWN(0), SUN(1), CLOUD(2), RAIN(3), FOG(4), SNOW(5), HAIL(6);

    companion object {
        /**
         * Matches on value. Null, or an unlisted number such as 7, gives null rather than UNKNOWN.
         */
        fun getEnum(value: Int?): Weather? = values().firstOrNull { it.value == value }
    }
}

/** Road context of a manual trip, stored as its value. */
enum class Context(val value: Int) {
    UNKNOWN(0), TRAFFIC_JAM(1), HEAVY_URBAN_TRAFFIC(2), CITY(3), SUBURBAN(4), EXPRESSWAYS(5);

    companion object {
        /**
         * Same lookup as Weather: 5 gives EXPRESSWAYS, while null or 6 gives null.
         */
        fun getEnum(value: Int?): Context? = values().firstOrNull { it.value == value }
    }
}
