/*
 * Callback reporting only whether a sync succeeded or failed.
 */
package com.melnebex.drivekit.challenge;

public interface SyncResultListener {
    void onSyncResult(boolean success);
}
