package app.callbacks.vehicle.beacon;

import com.melnebex.drivekit.databaseutils.entity.Beacon;
import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconInfoStatus;

/**
 * Interface definition for a callback to be invoked when beacon information is received from the API.
 */
public interface VehicleBeaconInfoListener {
    /**
     * Called when beacon information is received from the API.
     *
     * @param state  the status of the beacon information
     * @param beacon : Beacon fetched from the api
     */
    void onBeaconInfoResult(VehicleBeaconInfoStatus state, Beacon beacon);
}
