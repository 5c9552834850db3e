/*
 * Serializable bundle of one challenge's driver stats, driver ranking, overall stats and itinerary
 * ids.
 */
package com.melnebex.drivekit.challenge

import java.io.Serializable

data class ChallengeDetailResponse(
    val driverStats: ChallengeDriverStatsResponse,
    val driverRanking: DriverRanking,
    val challengeStats: ChallengeStatsResponse,
    val itinIds: List<String>
) : Serializable
