package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.databaseutils.entity.DriverRanked

/** The ranking of one type, period and group as received: the user's place and the drivers around it. */
data class RankingResponse(
    val userPosition: Int,
    val userPreviousPosition: Int?,
    val nbDriverRanked: Int,
    val driversRanked: List<DriverRanked>?
)
