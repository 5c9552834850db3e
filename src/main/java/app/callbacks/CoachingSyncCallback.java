package app.callbacks;

/**
 * Interface definition for a callback to be invoked when the coaching messages synchronization is done.
 */
public interface CoachingSyncCallback {
    /**
     * Called when the synchronization ends.
     *
     * @param success whether the messages were received and stored
     */
    void onSyncComplete(boolean success);
}
