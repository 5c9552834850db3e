package com.melnebex.view.live.activity;

import com.melnebex.drivekit.tripanalysis.entity.TripPoint;

/**
 * Receives the points of the running trip that the application gets from the SDK.
 */
public interface TripPointListener {
    void getPoint(TripPoint tripPoint);
}
