/*
 * Callback that receives the status of a join-challenge sync.
 */
package com.melnebex.drivekit.challenge;

public interface JoinChallengeSyncListener {

    void onJoinChallengeSynced(JoinChallengeSyncStatus joinChallengeSyncStatus);
}
