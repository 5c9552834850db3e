package app.callbacks.vehicle.beacon;

import com.melnebex.drivekit.vehicle.manager.beacon.VehicleBeaconBatteryStatus;

/**
 * Interface definition for a callback to be invoked when the battery level of a beacon is received.
 */
public interface VehicleBeaconBatteryListener {
    /**
     * Called when receiving the battery level of a beacon.
     *
     * @param status the beacon battery result
     */
    void onBeaconBatteryResult(VehicleBeaconBatteryStatus status);
}
