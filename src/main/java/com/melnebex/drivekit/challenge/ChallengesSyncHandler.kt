/*
 * Finishes a sync of the challenge list. It clears the shared sync callback, notifies the
 * registered DriveKitChallengeListener objects, then answers the query listener with every stored
 * challenge.
 */
package com.melnebex.drivekit.challenge

import com.melnebex.drivekit.databaseutils.entity.Challenge
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess

internal class ChallengesSyncHandler(private val listener: ChallengesQueryListener): SyncResultListener {
    override fun onSyncResult(success: Boolean) {
        val synchronization = DriveKitChallenge.requestChallengeSynchronization
        val previousSyncCallback = synchronization.syncCallback

        // getChallenges starts a request only while syncCallback is null, so clearing it here lets
        // the next call sync again.
        synchronization.syncCallback = null

        // Works on a copy of the listener list, and skips listeners that have already been
        // garbage-collected.
        val listeners = DriveKitChallenge.listeners.toList()
        listeners.forEach { weakListener ->
            weakListener.get()?.let {
                it.challengesUpdated()
            }
        }

        val challenges: MutableList<Challenge> = DbChallengeAccess.findAllChallenges()
        // On failure the challenges still come from the database, marked as cache only.
        val status =  if(success) ChallengesSyncStatus.SUCCESS else ChallengesSyncStatus.FAILED_TO_SYNC_CHALLENGES_CACHE_ONLY
        listener.onResponse(status, challenges)
    }
}
