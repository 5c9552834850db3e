/*
 * Callback interface told, through one boolean, whether driving is in progress.
 */
package com.melnebex.drivekit.driverdata.trip;

public interface TripStatusListener {

    void onStatusChanged(boolean driving);

}
