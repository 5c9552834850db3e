/*
 * Status given with a ranking to RankingQueryListener.
 */
package com.melnebex.drivekit.driverachievement

enum class RankingSyncStatus {
    NO_ERROR,
    CACHE_DATA_ONLY,
    FAILED_TO_SYNC_RANKING_CACHE_ONLY,
    USER_NOT_RANKED
}
