package app.callbacks.odometer;

import com.melnebex.drivekit.vehicle.odometer.OdometerUpdateHistoryStatus;

/**
 * Interface definition for a callback when an odometer history is updated of a vehicle.
 */
public interface OdometerUpdateHistoryListener {
    /**
     * Called when the odometer history is updated.
     *
     * @param status the odometer history updated status
     */
    void onOdometerHistoryUpdated(OdometerUpdateHistoryStatus status);
}
