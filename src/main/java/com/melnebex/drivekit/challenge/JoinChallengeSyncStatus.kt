/*
 * Join outcomes; ChallengeParticipationFragment treats JOIN_SUCCESS and ALREADY_JOINED as done.
 */
package com.melnebex.drivekit.challenge

enum class JoinChallengeSyncStatus {
    JOIN_SUCCESS,
    ALREADY_JOINED,
    CHALLENGE_NOT_FOUND,
    FAILED_TO_JOIN
}
