package app.callbacks.picker;

import com.melnebex.drivekit.vehicle.picker.VehiclePickerStatus;

import java.util.List;

/**
 * Interface definition for a callback to be invoked when brands are listed from the api.
 */
public interface PickerBrandListListener {
    /**
     * Called when brands are listed.
     *
     * @param state  the status of the request
     * @param brands the list of brands names
     */
    void onBrandsListed(VehiclePickerStatus state, List<String> brands);
}
