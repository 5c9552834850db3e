package app.callbacks.odometer;

import com.melnebex.drivekit.vehicle.odometer.OdometerDeleteHistoryStatus;

/**
 * Interface definition for a callback when an odometer history is deleted.
 */
public interface OdometerDeleteHistoryListener {
    /**
     * Called when the odometer history is deleted.
     *
     * @param status the odometer history deleted status
     */
    void onOdometerHistoryDeleted(OdometerDeleteHistoryStatus status);
}
