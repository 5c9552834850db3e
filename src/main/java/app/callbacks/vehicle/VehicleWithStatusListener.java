package app.callbacks.vehicle;

import com.melnebex.drivekit.databaseutils.entity.Vehicle;
import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus;

/**
 * Interface definition for a callback to be invoked when a vehicle is received from the API.
 */
public interface VehicleWithStatusListener {

    /**
     * Called when a vehicle is available or not, it returns a status in both cases.
     *
     * @param state   the status of the  manager
     * @param vehicle : Vehicle fetched from the api
     */
    void onVehicleResult(VehicleManagerStatus state, Vehicle vehicle);
}
