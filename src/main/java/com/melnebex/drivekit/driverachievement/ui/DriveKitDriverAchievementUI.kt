package com.melnebex.drivekit.driverachievement.ui

import com.melnebex.drivekit.databaseutils.entity.StreakTheme
import com.melnebex.drivekit.driverachievement.ranking.RankingPeriod

/** The settings of the SDK's achievement screens (streaks, ranking), as the app gives them at its start. */
object DriveKitDriverAchievementUI {
    var streakThemes: List<StreakTheme> = StreakTheme.values().toList()
    var rankingPeriods: List<RankingPeriod> = RankingPeriod.values().toList()

    fun configureStreakThemes(themes: List<StreakTheme>) {
        streakThemes = themes
    }

    fun configureRankingPeriods(periods: List<RankingPeriod>) {
        rankingPeriods = periods
    }
}
