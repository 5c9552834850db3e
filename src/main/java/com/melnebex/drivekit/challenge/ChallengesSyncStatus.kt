/*
 * List sync outcomes: fresh data, cache only, or a failed sync with cache.
 */
package com.melnebex.drivekit.challenge

enum class ChallengesSyncStatus {
    SUCCESS,
    CACHE_DATA_ONLY,
    FAILED_TO_SYNC_CHALLENGES_CACHE_ONLY
}
