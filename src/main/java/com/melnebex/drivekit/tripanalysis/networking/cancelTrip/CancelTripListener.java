/*
 * Callback interface receiving the CancelTripStatus result of a trip cancellation.
 */
package com.melnebex.drivekit.tripanalysis.networking.cancelTrip;

public interface CancelTripListener {
    void onCancelTripResult(CancelTripStatus cancelTripStatus);
}
