package app.callbacks.vehicle;

import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus;

/**
 * Generic interface definition for a callback to be invoked when an operation on the vehicle manager is done.
 */
public interface VehicleManagerListener {

    /**
     * Called when an operation on the vehicle manager is done.
     *
     * @param state the status of the  manager
     */
    void onVehicleManagerResult(VehicleManagerStatus state);
}
