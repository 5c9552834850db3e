package app.callbacks.picker;

import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus;

import java.util.List;

/**
 * Interface definition for a callback to be invoked when models are listed from the api.
 */
public interface PickerModelsListener {

    /**
     * Called when models are listed from the api.
     *
     * @param state       the status of the request
     * @param modelsNames the list of models
     */
    void onModelsListed(VehiclePickerStatus state, List<String> modelsNames);
}
