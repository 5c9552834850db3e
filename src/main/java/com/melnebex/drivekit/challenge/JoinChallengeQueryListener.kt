/*
 * Single-method callback reporting how a join request ended.
 */
package com.melnebex.drivekit.challenge

fun interface JoinChallengeQueryListener {
    fun onResponse(status: JoinChallengeSyncStatus)
}
