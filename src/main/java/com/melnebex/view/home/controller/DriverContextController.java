/*
 * Computes, from one list of trips, the percentages used by the driver-context pies and the scores
 * of each slice or segment; road contexts can be narrowed to a period, while driving conditions
 * always use every trip. Percentages come from summed distances through toPercents. Safety and
 * eco-driving context scores are distance-weighted over matching contexts, and the other scores
 * are plain means, through mean, over the trips that fall in a slice or segment.
 */
package com.melnebex.view.home.controller;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melnebex.drivekit.databaseutils.entity.EcoDrivingContext;
import com.melnebex.drivekit.databaseutils.entity.SafetyContext;
import com.melnebex.drivekit.databaseutils.entity.TripStatistics;
import com.melnebex.drivekit.driverdata.model.DKTrip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Splits the trips' distance by road context (dense city: the SDK's context ids 1 traffic jam and
 * 2 heavy urban traffic; city: 3; suburban: 4; expressways: 5) over all trips (period 0), the last month (1) or the last week (2), and by
 * driving condition (type 0: day/night, 1: week/weekend, 2: the six weathers, meteo 1 to 6), with
 * the mean scores of each part. A part without a score gives 11, shown as "-".
 */
public class DriverContextController {
    /**
     * Returned by mean, getContextSafety and getContextEfficiency when nothing is counted.
     */
    private static final double NO_SCORE = 11;
    private final List<DKTrip> trips;
    /**
     * Set once in the constructor: true when there is at least one trip.
     */
    private final MutableLiveData<Boolean> dataObserver = new MutableLiveData<>();

    public DriverContextController(List<DKTrip> trips) {
        // A null list becomes an empty one, so every method can loop without checks; a given list
        // is kept as passed, so later changes to it are seen.
        this.trips = trips == null ? new ArrayList<>() : trips;
        dataObserver.setValue(!this.trips.isEmpty());
    }

    public LiveData<Boolean> getDataObserver() {
        return dataObserver;
    }

    private List<DKTrip> tripsOf(int period) {
        if (period == 0) {
            return trips;
        }
        Calendar from = Calendar.getInstance();
        // Period 1 looks back one month and any other non-zero period looks back one week; only
        // trips with an end date after that moment are kept.
        from.add(period == 1 ? Calendar.MONTH : Calendar.WEEK_OF_YEAR, -1);
        List<DKTrip> result = new ArrayList<>();
        for (DKTrip trip : trips) {
            if (trip.getEndDate() != null && trip.getEndDate().after(from.getTime())) {
                result.add(trip);
            }
        }
        return result;
    }

    private static double percents(double[] distances, int i) {
        double total = 0;
        for (double d : distances) total += d;
        // A zero total gives 0 for every slice; e.g. {30, 10, 0, 60} km gives 30 for slice 0.
        return total == 0 ? 0 : distances[i] * 100 / total;
    }

    private static double[] toPercents(double[] distances) {
        double[] result = new double[distances.length];
        for (int i = 0; i < distances.length; i++) result[i] = percents(distances, i);
        return result;
    }

    public double[] getContextPercents(int period) {
        double[] distances = new double[4];
        for (DKTrip trip : tripsOf(period)) {
            // Only safety contexts count, each adding its own distance, not the trip's.
            for (SafetyContext context : trip.getSafetyContexts()) {
                if (slice(context.getContextId()) >= 0) {
                    distances[slice(context.getContextId())] += context.getDistance();
                }
            }
        }
        return toPercents(distances);
    }

    /** The pie slice of an SDK road context id, or -1. */
    private static int slice(int contextId) {
        // Ids 1 and 2 both map to 0, 3 to 1, 4 to 2 and 5 to 3; any other id gives -1 and is
        // ignored.
        return contextId >= 1 && contextId <= 5 ? Math.max(0, contextId - 2) : -1;
    }

    /** The segment (0..1 or 0..5) of a trip for a condition type, or -1. */
    private static int conditionOf(DKTrip trip, int type) {
        TripStatistics stats = trip.getTripStatistics();
        if (stats == null) {
            return -1;
        }
        switch (type) {
            case 0:
                return stats.getDay() ? 0 : 1;
            case 1:
                return stats.getWeekDay() ? 0 : 1;
            default:
                // Meteo 1 to 6 becomes segment 0 to 5; other values give -1, so the trip is left
                // out.
                return stats.getMeteo() >= 1 && stats.getMeteo() <= 6 ? stats.getMeteo() - 1 : -1;
        }
    }

    public double[] getConditionsPercents(int type) {
        double[] distances = new double[type == 2 ? 6 : 2];
        // The whole trip's distance goes to one segment, over every trip, whatever the period.
        for (DKTrip trip : trips) {
            int segment = conditionOf(trip, type);
            if (segment >= 0) {
                distances[segment] += trip.getDistance();
            }
        }
        return toPercents(distances);
    }

    private interface Score {
        Double of(DKTrip trip);
    }

    private static double mean(List<DKTrip> trips, Score score) {
        double sum = 0;
        int n = 0;
        for (DKTrip trip : trips) {
            // Unscored trips and trips without that score are skipped; the mean is unweighted,
            // e.g. 80, none and 90 give 85.
            Double value = trip.isUnscored() ? null : score.of(trip);
            if (value != null) {
                sum += value;
                n++;
            }
        }
        return n == 0 ? NO_SCORE : sum / n;
    }

    private List<DKTrip> inContext(int period, int segment) {
        List<DKTrip> result = new ArrayList<>();
        for (DKTrip trip : tripsOf(period)) {
            for (SafetyContext context : trip.getSafetyContexts()) {
                // A trip is listed once even when several of its contexts fall in the segment; a
                // context needs a positive distance to count.
                if (slice(context.getContextId()) == segment && context.getDistance() > 0) {
                    result.add(trip);
                    break;
                }
            }
        }
        return result;
    }

    private List<DKTrip> inCondition(int type, int segment) {
        List<DKTrip> result = new ArrayList<>();
        for (DKTrip trip : trips) {
            if (conditionOf(trip, type) == segment) {
                result.add(trip);
            }
        }
        return result;
    }

    public double getContextSafety(int period, int segment) {
        double sum = 0, distance = 0;
        for (DKTrip trip : tripsOf(period)) {
            for (SafetyContext context : trip.getSafetyContexts()) {
                if (slice(context.getContextId()) == segment && context.getDistance() > 0 && !trip.isUnscored()) {
                    // Weighted by context distance, e.g. 10 km at 8 and 30 km at 6 give (80 + 180)
                    // / 40 = 6.5.
                    sum += context.getSafetyScore() * context.getDistance();
                    distance += context.getDistance();
                }
            }
        }
        return distance == 0 ? NO_SCORE : sum / distance;
    }

    public double getContextEfficiency(int period, int segment) {
        double sum = 0, distance = 0;
        for (DKTrip trip : tripsOf(period)) {
            // The same weighting over the eco-driving contexts instead of the safety ones.
            for (EcoDrivingContext context : trip.getEcoDrivingContexts()) {
                if (slice(context.getContextId()) == segment && context.getDistance() > 0 && !trip.isUnscored()) {
                    sum += context.getEfficiencyScore() * context.getDistance();
                    distance += context.getDistance();
                }
            }
        }
        return distance == 0 ? NO_SCORE : sum / distance;
    }

    public double getContextSpeeding(int period, int segment) {
        // Speeding and distraction use each trip's whole score, averaged over the trips that touch
        // the slice.
        return mean(inContext(period, segment), DriverContextController::speeding);
    }

    public double getContextDistraction(int period, int segment) {
        return mean(inContext(period, segment), DriverContextController::distraction);
    }

    public double getConditionSafety(int type, int segment) {
        return mean(inCondition(type, segment), DriverContextController::safety);
    }

    public double getConditionEfficiency(int type, int segment) {
        return mean(inCondition(type, segment), DriverContextController::efficiency);
    }

    public double getConditionSpeeding(int type, int segment) {
        return mean(inCondition(type, segment), DriverContextController::speeding);
    }

    public double getConditionDistraction(int type, int segment) {
        return mean(inCondition(type, segment), DriverContextController::distraction);
    }

    /**
     * Package-level so DriverProfileController reuses these; each gives null when the trip lacks
     * that score object.
     */
    static Double safety(DKTrip trip) {
        return trip.getDKSafety() == null ? null : trip.getDKSafety().getSafetyScore();
    }

    static Double efficiency(DKTrip trip) {
        return trip.getDKEcoDriving() == null ? null : trip.getDKEcoDriving().getScore();
    }

    static Double speeding(DKTrip trip) {
        return trip.getDKSpeeding() == null ? null : trip.getDKSpeeding().getScore();
    }

    static Double distraction(DKTrip trip) {
        return trip.getDKDriverDistraction() == null ? null : trip.getDKDriverDistraction().getScore();
    }
}
