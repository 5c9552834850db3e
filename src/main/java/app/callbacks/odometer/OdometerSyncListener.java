/*
 * Receives the result of an odometer synchronization as a single status value.
 */
package app.callbacks.odometer;

import com.melnebex.drivekit.vehicle.odometer.OdometerSyncStatus;

public interface OdometerSyncListener {
    void onOdometerSynced(OdometerSyncStatus status);
}
