/*
 * Callback for a challenge detail query, receiving its status, the detail or null, and the related
 * trips.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.databaseutils.entity.ChallengeDetail
import com.melnebex.drivekit.databaseutils.entity.Trip

fun interface ChallengeDetailQueryListener {
    fun onResponse(status: ChallengeDetailSyncStatus, challengeDetail: ChallengeDetail?, trips: List<Trip>)
}
