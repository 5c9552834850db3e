package app.callbacks.vehicle.beacon;

import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconStatus;

/**
 * Interface definition for a callback to be invoked when a beacon is associated to a vehicle.
 */
public interface VehicleBeaconCallback {

    /**
     * Called when beacon is linked with vehicle.
     *
     * @param state the status of the beacon linking to vehicle
     */
    void onBeaconResult(VehicleBeaconStatus state);
}
