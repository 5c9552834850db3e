/*
 * Serializable challenge totals: drivers, trips, distance, duration, and score with its minimum
 * and maximum.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class ChallengeStatsResponse(
    val numberDriver: Int,
    val numberTrip: Int,
    val distance: Double,
    val duration: Double,
    val score: Double,
    val minScore: Double,
    val maxScore: Double
) : Serializable
