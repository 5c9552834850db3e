/*
 * Status passed with the streaks to StreaksQueryListener.
 */
package com.melnebex.drivekit.driverachievement

enum class StreakSyncStatus {
    NO_ERROR,
    CACHE_DATA_ONLY,
    FAILED_TO_SYNC_STREAKS_CACHE_ONLY
}
