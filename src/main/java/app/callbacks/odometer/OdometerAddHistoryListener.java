package app.callbacks.odometer;

import com.melnebex.drivekit.vehicle.odometer.OdometerAddHistoryStatus;

/**
 * Interface definition for a callback when an odometer history is added to a vehicle.
 */
public interface OdometerAddHistoryListener {
    /**
     * Called when the odometer history is added.
     *
     * @param status the odometer history added status
     */
    void onOdometerHistoryAdded(OdometerAddHistoryStatus status);
}
