/*
 * Callback interface that receives the AutoTripEditStatus produced by an automatic trip edit.
 */
package com.melnebex.drivekit.driverdata.trip.autotrip;

public interface AutoTripEditListener {

    void onAutoTripEdited(AutoTripEditStatus status);

}
