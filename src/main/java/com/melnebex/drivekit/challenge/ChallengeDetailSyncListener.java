/*
 * Callback that receives the status of a challenge detail sync.
 */
package com.melnebex.drivekit.challenge;

public interface ChallengeDetailSyncListener {
    void onChallengeDetailSynced(ChallengeDetailSyncStatus challengeDetailSyncStatus);
}
