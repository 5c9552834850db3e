/*
 * Works out the profile figures from one list of trips: totals of trips, km and seconds, divided
 * by the number of distinct months with a dated trip when per-month values are asked for, plus the
 * mean speed and the unweighted mean of each score.
 */
package com.melnebex.view.home.controller;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melnebex.drivekit.driverdata.model.DKTrip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The driver's figures from the trips: overall totals (true) or averages per month driven
 * (false) of trips, km and seconds; the mean speed (km/h) and mean scores are the same for both.
 * A mean score without scored trips is 11, shown as "-".
 */
public class DriverProfileController {
    public final LiveData<Boolean> dataObserver;
    private final List<DKTrip> trips;
    private final int months;

    public DriverProfileController(List<DKTrip> trips) {
        this.trips = trips == null ? new ArrayList<>() : trips;
        Set<Integer> driven = new HashSet<>();
        Calendar calendar = Calendar.getInstance();
        for (DKTrip trip : this.trips) {
            if (trip.getEndDate() != null) {
                calendar.setTime(trip.getEndDate());
                // Year times 12 plus the 0-based month gives one key per calendar month, so trips
                // in the same month count once.
                driven.add(calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH));
            }
        }
        // At least 1, so trips without end dates still divide by one month.
        months = Math.max(1, driven.size());
        dataObserver = new MutableLiveData<>(!this.trips.isEmpty());
    }

    private double per(boolean isOverall, double total) {
        // E.g. 300 km over 3 driven months gives 100 when isOverall is false.
        return isOverall ? total : total / months;
    }

    public int getNbTrips(boolean isOverall) {
        // Rounded to the nearest whole trip, e.g. 10 trips over 3 months gives 3.
        return (int) Math.round(per(isOverall, trips.size()));
    }

    public double getDistances(boolean isOverall) {
        double metres = 0;
        for (DKTrip trip : trips) metres += trip.getDistance();
        return per(isOverall, metres / 1000);
    }

    public double getDurations(boolean isOverall) {
        double seconds = 0;
        for (DKTrip trip : trips) seconds += trip.getDuration();
        return per(isOverall, seconds);
    }

    public double getMeanSpeeds(boolean isOverall) {
        // Uses the overall totals whatever isOverall says: km over hours, e.g. 120 km in 7200 s
        // gives 60; no duration gives 0.
        double hours = getDurations(true) / 3600;
        return hours == 0 ? 0 : getDistances(true) / hours;
    }

    private double mean(java.util.function.Function<DKTrip, Double> score) {
        double sum = 0;
        int n = 0;
        for (DKTrip trip : trips) {
            // Unscored trips and missing scores are skipped; with none left the result is 11.
            Double value = trip.isUnscored() ? null : score.apply(trip);
            if (value != null) {
                sum += value;
                n++;
            }
        }
        return n == 0 ? 11 : sum / n;
    }

    public double getSafeties(boolean isOverall) {
        return mean(DriverContextController::safety);
    }

    public double getEfficiencies(boolean isOverall) {
        return mean(DriverContextController::efficiency);
    }

    public double getSpeedings(boolean isOverall) {
        return mean(DriverContextController::speeding);
    }

    public double getDistractions(boolean isOverall) {
        return mean(DriverContextController::distraction);
    }
}
