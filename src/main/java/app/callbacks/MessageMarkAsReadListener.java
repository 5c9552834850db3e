package app.callbacks;

import com.melnebex.drivekit.coaching.MessageMarkAsReadStatus;

/**
 * Interface definition for a callback to be invoked when marking a message as read is done.
 */
public interface MessageMarkAsReadListener {
    /**
     * Called when a message is marked as read.
     *
     * @param status the coaching messages status result
     */
    void onMarkAsRead(MessageMarkAsReadStatus status);
}
