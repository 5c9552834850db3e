/*
 * Callback that hands a vehicle manager status to its implementer when invoked.
 */
package app.callbacks.vehicle;

import com.melnebex.drivekit.vehicle.manager.VehicleManagerStatus;

public interface VehicleManagerCallback {
    void onVehicleManagerUpdate(VehicleManagerStatus state);
}
