/*
 * Handles the result of joining a challenge and frees the join request key. On JOIN_SUCCESS it
 * marks the stored challenge as registered and resets the stored detail's trip count and distance.
 * It reports the status to the listener in every case.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess

internal class JoinChallengeSyncHandler(private val challengeId: String, private val listener: JoinChallengeQueryListener)
    : JoinChallengeSyncListener {
    override fun onJoinChallengeSynced(joinChallengeSyncStatus: JoinChallengeSyncStatus) {
        NetworkingTaskManager.unregisterRequestListener(ChallengeKeys.instance.buildJoinChallengeKey(challengeId))
        // Any other status leaves the database unchanged but still reaches the listener.
        if(joinChallengeSyncStatus == JoinChallengeSyncStatus.JOIN_SUCCESS) {
            val challenge = DbChallengeAccess.findChallengeById(challengeId)
            val challengeDetail = DbChallengeAccess.findChallengeDetailById(challengeId)
            // Each update is skipped when that record is not in the database.
            challenge?.let {
                it.registered = true
                DbChallengeAccess.saveChallenge(it)
            }
            challengeDetail?.let {
                // Only numberTrip and distance are set to zero; rank, duration and score keep
                // their stored values.
                it.driverStats.numberTrip = 0
                it.driverStats.distance = 0.0
                DbChallengeAccess.saveChallengeDetail(it)
            }
        }
        listener.onResponse(joinChallengeSyncStatus)
    }
}
