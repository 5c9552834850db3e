/*
 * Serializable per-driver challenge figures: rank, trip count, distance, duration and score.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class ChallengeDriverStatsResponse(
    val rank: Double,
    val numberTrip: Int,
    val distance: Double,
    val duration: Double,
    val score: Double
) : Serializable
