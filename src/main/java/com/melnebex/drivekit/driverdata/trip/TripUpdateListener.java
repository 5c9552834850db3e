/*
 * Callback interface reporting through one boolean whether a trip update succeeded.
 */
package com.melnebex.drivekit.driverdata.trip;

public interface TripUpdateListener {
    void onUpdateResult(boolean success);
}
