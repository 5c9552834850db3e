/*
 * Detail sync outcomes: success, cache-only fallbacks, a missing challenge, or a sync already
 * running.
 */
package com.melnebex.drivekit.challenge

enum class ChallengeDetailSyncStatus {
    SUCCESS,
    CACHE_DATA_ONLY,
    FAILED_TO_SYNC_CHALLENGE_DETAIL_CACHE_ONLY,
    CHALLENGE_NOT_FOUND,
    SYNC_ALREADY_IN_PROGRESS
}
