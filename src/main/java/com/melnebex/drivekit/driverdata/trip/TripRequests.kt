/*
 * Plain serializable bodies for trip requests. A manual trip bundles its information and condition
 * data with optional maneuver and evaluation parts. Separate bodies carry a trip's cities or the
 * feedback on one advice. The classes hold data only and have no behaviour.
 */
package com.melnebex.drivekit.driverdata.trip

import java.io.Serializable
import java.util.Date

/** A manual trip to create: its information and conditions, and optionally its maneuvers and evaluation. */
data class ManualTripDataRequest(
    val informationData: InformationDataRequest,
    val conditionData: ConditionDataRequest,
    var maneuverData: ManeuverDataRequest? = null,
    var evaluationData: EvaluationDataRequest? = null
) : Serializable

/**
 * The coordinates and the start date may be null, while duration and distance are always given.
 * When a manual trip is created, a missing coordinate is stored locally as 0.0.
 */
data class InformationDataRequest(
    val departureCity: String?,
    val arrivalCity: String?,
    val departureAddress: String?,
    val arrivalAddress: String?,
    val departureLatitude: Double?,
    val departureLongitude: Double?,
    val arrivalLatitude: Double?,
    val arrivalLongitude: Double?,
    val startDate: Date?,
    val duration: Double,
    val distance: Double
) : Serializable

/** Weather and context are the values of the Weather and Context enums. */
data class ConditionDataRequest(
    val dayTimeTrip: Boolean?,
    val weekDay: Boolean?,
    val weather: Int?,
    val context: Int?
) : Serializable

/**
 * The count of each maneuver. These are copied field by field, in this order, into the stored
 * maneuver data when a trip is created or edited.
 */
data class ManeuverDataRequest(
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
 * When an automatic trip's evaluation edit succeeds, this same pair replaces the trip's stored
 * evaluation.
 */
data class EvaluationDataRequest(val evaluation: Int, val comment: String?) : Serializable

/**
 * The addresses are required, while either city may be null.
 */
internal data class TripCitiesRequest(
    val departureCity: String?,
    val departureAddress: String,
    val arrivalCity: String?,
    val arrivalAddress: String
) : Serializable

/**
 * Feedback on one advice of the trip itinId. evaluation and feedback are integers, and comment is
 * optional.
 */
internal data class TripAdviceFeedbackRequest(
    val itinId: String,
    val evaluation: Int,
    val feedback: Int,
    val comment: String?
) : Serializable
