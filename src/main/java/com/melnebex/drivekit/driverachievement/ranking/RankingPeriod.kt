package com.melnebex.drivekit.driverachievement.ranking

/** value is the name the ranking request sends. */
enum class RankingPeriod(val value: String) {
    WEEKLY("weekly"), MONTHLY("monthly"), ALL_TIME("allTime")
}
