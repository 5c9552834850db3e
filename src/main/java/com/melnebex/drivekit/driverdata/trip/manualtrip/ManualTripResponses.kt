/*
 * Shapes of the manual-trip data the server returns: the new trip's id after a create, plus the
 * information, condition, maneuver and evaluation parts. Unlike in the request bodies, coordinates
 * here are non-null Double, and the day-time and week-day flags are non-null Boolean.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip

import java.io.Serializable
import java.util.Date

/**
 * This id is the only field of a create answer. The stored trip takes this id and everything else
 * from the request.
 */
internal data class ManualTripCreateResponse(val manualTripId: String) : Serializable

internal data class InformationDataResponse(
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

/** Weather and context are the values of the Weather and Context enums. */
internal data class ConditionDataResponse(val dayTimeTrip: Boolean, val weekDay: Boolean, val weather: Int?, val context: Int?) : Serializable

internal data class ManeuverDataResponse(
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

internal data class EvaluationDataResponse(val evaluation: Int, val comment: String?) : Serializable
