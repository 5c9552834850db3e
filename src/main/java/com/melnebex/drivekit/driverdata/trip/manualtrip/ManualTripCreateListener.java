/*
 * Callback interface receiving a ManualTripsCreateStatus plus an error description for manual trip
 * creation.
 */
package com.melnebex.drivekit.driverdata.trip.manualtrip;

public interface ManualTripCreateListener {

    void onManualTripCreated(ManualTripsCreateStatus state, String errorDescription);
}
