/*
 * Callback interface that hands a single received Trip to the listener.
 */
package com.melnebex.drivekit.driverdata.trip;

import com.melnebex.drivekit.databaseutils.entity.Trip;

public interface TripReceivedListener {
    void onTripReceived(Trip trip);
}
