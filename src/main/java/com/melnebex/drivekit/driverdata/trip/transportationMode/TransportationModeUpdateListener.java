/*
 * Callback interface that receives the TransportationModeUpdateStatus resulting from a trip's
 * transportation mode update.
 */
package com.melnebex.drivekit.driverdata.trip.transportationMode;

import com.melnebex.drivekit.driverdata.trip.TransportationModeUpdateStatus;

public interface TransportationModeUpdateListener {

    void onTransportationModeUpdated(TransportationModeUpdateStatus status);

}
