package app.callbacks.picker;

import com.melnebex.drivekit.vehicle.picker.CarCharacteristics;
import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus;

/**
 * Interface definition for a callback to be invoked when car characteristics are returned from the api.
 */
public interface PickerCarListener {
    /**
     * Called when car characteristics are returned from the api.
     *
     * @param state               the status of api request
     * @param characteristicsList the car characteristics returned
     */
    void onCarPicked(VehiclePickerStatus state,
                     CarCharacteristics characteristicsList);
}
