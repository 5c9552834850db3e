package com.melnebex.tripmanager.model.itinerary;

import com.melnebex.drivekit.databaseutils.entity.TripAdvice;

import java.io.Serializable;

/** An advice the SDK gave on a trip: its trip, theme, title and message. */
public class BaseTripAdvice implements Serializable {
    private final TripAdvice advice;

    public BaseTripAdvice(TripAdvice advice) {
        this.advice = advice;
    }

    public String getItinId() { return advice.getItinId(); }
    public String getTheme() { return advice.getTheme(); }
    public String getTitle() { return advice.getTitle(); }
    public String getMessage() { return advice.getMessage(); }
}
