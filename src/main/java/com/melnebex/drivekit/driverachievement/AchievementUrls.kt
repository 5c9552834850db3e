/*
 * Builds the achievement endpoint URLs from DriveKit.config.baseUrl as it stands when the object
 * is first accessed, so a later change to baseUrl is not reflected.
 */
package com.melnebex.drivekit.driverachievement

import com.melnebex.drivekit.core.DriveKit

/**
 * Endpoints and request identifiers used to synchronize rankings, streaks and badges.
 */
object AchievementUrls {
    @JvmField
    val STREAKS_URL = DriveKit.config.baseUrl + "/v2/drivekit/driver/games/streaks"
    @JvmField
    val BADGES_URL = DriveKit.config.baseUrl + "/v2/drivekit/driver/achievements/badges"
    @JvmField
    val RANKING_URL = DriveKit.config.baseUrl + "/v2/drivekit/driver/ranking"
    fun rankingSyncIdentifier(
        rankingType: String,
        rankingPeriod: String,
        groupName: String
    ): String {
        // For example, type A, period B and group All give
        // drivekit-ranking-A-B-All-sync-identifier, so each combination of type, period and group
        // gets its own identifier.
        return "drivekit-ranking-$rankingType-$rankingPeriod-$groupName-sync-identifier"
    }
}
