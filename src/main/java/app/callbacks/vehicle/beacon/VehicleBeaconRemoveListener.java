package app.callbacks.vehicle.beacon;

import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconRemoveStatus;

/**
 * Interface definition for a callback to be invoked when beacon is removed.
 */
public interface VehicleBeaconRemoveListener {
    /**
     * Called when a beacon is removed.
     *
     * @param state the status of the beacon removal
     */
    void onBeaconRemoved(VehicleBeaconRemoveStatus state);
}
