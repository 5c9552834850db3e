/*
 * Callback for a flag change, passing the new mustSync boolean value.
 */
package app.callbacks.vehicle;

public interface VehicleManagerFlagListener {
    void onFlagChanged(boolean mustSync);
}
