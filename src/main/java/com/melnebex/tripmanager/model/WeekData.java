package com.melnebex.tripmanager.model;

import java.util.Date;

/**
 * One week of trips: its first day, trip count, km, and the week's mean scores (safety,
 * efficiency, phone distraction, speeding) and event counts (accelerations, brakings, adherence);
 * a mean without scored trips is null.
 */
public class WeekData {
    public final Date startDate;
    public int tripCount;
    public double distanceKm;
    public Double safety;
    public int acceleration;
    public int brake;
    public int adherence;
    public Double efficiency;
    public Double phoneDistraction;
    public Double speeding;

    public WeekData(Date startDate) {
        this.startDate = startDate;
    }
}
