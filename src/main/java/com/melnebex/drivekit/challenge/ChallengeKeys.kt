/*
 * Builds the challenges endpoint URL from the configured base URL and formats per-challenge key
 * strings for the detail sync and join requests.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.DriveKit

internal object ChallengeKeys {
    /**
     * Read once, when this object is first initialised.
     */
    private val baseUrl = "${DriveKit.config.baseUrl}/v2/drivekit/driver/challenges"

    val challengesUrl = baseUrl

    /** The callers read the keys through `instance`. */
    val instance get() = this

    fun buildChallengeDetailSyncKey(challengeId: String): String {
        return "drive-kit-challenge-detail-sync-$challengeId"
    }

    fun buildJoinChallengeKey(challengeId: String): String {
        return "drive-kit-join-challenge-$challengeId"
    }
}
