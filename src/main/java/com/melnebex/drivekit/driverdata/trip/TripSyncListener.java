/*
 * Callback interface reporting through one boolean whether a trip sync succeeded.
 */
package com.melnebex.drivekit.driverdata.trip;

public interface TripSyncListener {
    void onSyncFinished(boolean isSuccess);
}
