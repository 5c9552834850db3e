package app.callbacks.picker;

import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus;
import com.melnebex.drivekit.vehicle.picker.VehicleVersion;

import java.util.List;

/**
 * Interface definition for a callback to be invoked when versions are listed from the api.
 */
public interface PickerVersionsListener {
    /**
     * Called when versions are listed from the api.
     *
     * @param state                  the status of the request
     * @param carCharacteristicsList the list of versions
     */
    void onVersionsListed(VehiclePickerStatus state,
                          List<VehicleVersion> carCharacteristicsList);
}
