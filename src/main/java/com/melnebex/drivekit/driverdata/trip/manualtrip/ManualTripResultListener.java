/*
 * Callback interface reporting through one boolean whether a manual trip request succeeded.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip;

public interface ManualTripResultListener {
    void onManualTripResult(boolean success);
}
