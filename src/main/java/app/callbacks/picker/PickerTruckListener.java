package app.callbacks.picker;

import com.melnebex.drivekit.vehicle.picker.TruckCharacteristics;
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus;

/**
 * Interface definition for a callback to be invoked when truck characteristics are returned from the api.
 */
public interface PickerTruckListener {
    /**
     * Called when truck characteristics are returned from the api.
     *
     * @param state               the status of api request
     * @param characteristicsList the truck characteristics returned
     */
    void onTruckPicked(VehiclePickerStatus state,
                       TruckCharacteristics characteristicsList);
}
