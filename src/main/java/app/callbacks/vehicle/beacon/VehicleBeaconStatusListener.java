package app.callbacks.vehicle.beacon;

import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus;

/**
 * Interface definition for a callback to be invoked when the beacon status is obtained.
 */
public interface VehicleBeaconStatusListener {

    /**
     * Called when the beacon status is obtained.
     *
     * @param state the status of the  manager
     */
    void onBeaconStatusResult(VehicleBeaconStatus state);
}
