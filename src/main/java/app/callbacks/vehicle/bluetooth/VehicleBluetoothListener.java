package app.callbacks.vehicle.bluetooth;

import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleBluetoothStatus;

/**
 * Callback to be invoked when adding a bluetooth device is done.
 */
public interface VehicleBluetoothListener {
    /**
     * Called when adding a bluetooth device.
     *
     * @param state statuses returned after adding a bluetooth device
     */
    void onBluetoothResult(VehicleBluetoothStatus state);
}
