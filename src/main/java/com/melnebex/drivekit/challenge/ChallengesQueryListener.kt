/*
 * Callback receiving a challenge list sync status and the challenges.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.databaseutils.entity.Challenge

fun interface ChallengesQueryListener {
    fun onResponse(status: ChallengesSyncStatus, challenges: List<Challenge>)
}
