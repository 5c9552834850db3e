package app.callbacks.vehicle.bluetooth;

import com.melnebex.drivekit.vehicle.manager.bluetooth.VehicleRemoveBluetoothStatus;

/**
 * Interface definition for a callback to be invoked when removing a bluetooth device is done.
 */
public interface VehicleRemoveBluetoothListener {
    /**
     * Called when removing a bluetooth device.
     *
     * @param state the status of the device
     */
    void onBluetoothRemoved(VehicleRemoveBluetoothStatus state);
}
