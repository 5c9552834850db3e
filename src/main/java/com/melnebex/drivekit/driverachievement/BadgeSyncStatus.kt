/*
 * Status reported with the badges to BadgesQueryListener.
 */
package com.melnebex.drivekit.driverachievement

enum class BadgeSyncStatus {
    NO_ERROR,
    CACHE_DATA_ONLY,
    FAILED_TO_SYNC_BADGES_CACHE_ONLY
}
