package app.callbacks.vehicle;

import com.melnebex.drivekit.vehicle.manager.DetectionModeStatus;

/**
 * Interface definition for a callback to be invoked when detection mode is fetched from the API.
 */
public interface DetectionModeListener {

    /**
     * Called when detection mode is returned.
     *
     * @param state the status of the detection mode requested
     */
    void onDetectionModeResult(DetectionModeStatus state);
}
