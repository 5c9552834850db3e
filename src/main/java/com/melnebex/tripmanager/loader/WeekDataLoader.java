/*
 * Groups trips into weeks keyed by weekStart of each trip's end date, turns each group into a
 * WeekData with sum, and returns them newest first. loadWeekData takes the trips asynchronously
 * from a new TripManager and passes weeks(trips) to the listener. loadOneWeek reads the trips
 * synchronously, keeps those of one week and, optionally, one logbook status, and sums them. Both
 * paths skip trips without an end date.
 */
package com.melnebex.tripmanager.loader;

import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.model.WeekData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Sums the trips by week (weeks start on the locale's first day), newest week first. */
public class WeekDataLoader {

    public interface WeekDataListener {
        void onWeekDataLoaded(List<WeekData> weeks);
    }

    /**
     * Moves the date to the configured first weekday at midnight, in the default time zone and
     * locale. With Monday first, a Wednesday at 14:30 gives that week's Monday at 00:00. If the
     * chosen weekday's midnight lands after the input, the code steps back one week.
     */
    public static Date weekStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTime().after(date)) {
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
        }
        return calendar.getTime();
    }

    /** The trips grouped by week, newest week first. */
    public static List<WeekData> weeks(List<DKTrip> trips) {
        // Date.equals compares milliseconds, so trips whose week starts match share one list;
        // insertion order is later replaced by the sort.
        Map<Date, List<DKTrip>> byWeek = new LinkedHashMap<>();
        for (DKTrip trip : trips) {
            // A trip without an end date has no week and is left out of every count.
            if (trip.getEndDate() != null) {
                Date start = weekStart(trip.getEndDate());
                if (!byWeek.containsKey(start)) {
                    byWeek.put(start, new ArrayList<>());
                }
                byWeek.get(start).add(trip);
            }
        }
        List<WeekData> weeks = new ArrayList<>();
        for (Map.Entry<Date, List<DKTrip>> week : byWeek.entrySet()) {
            weeks.add(sum(week.getKey(), week.getValue()));
        }
        // Sorts in descending order of startDate, so index 0 is the latest week.
        weeks.sort((a, b) -> b.startDate.compareTo(a.startDate));
        return weeks;
    }

    /**
     * Returns null rather than 0 or NaN when no trip had that score, so a week without scores
     * shows as missing.
     */
    private static Double mean(double sum, int n) {
        return n == 0 ? null : sum / n;
    }

    /**
     * tripCount and distanceKm include unscored trips, while the scores and event counts come only
     * from scored trips. Each mean has its own divisor. For example, two scored trips with safety
     * 8 and 6, where only one has eco-driving at 5, give safety 7 and efficiency 5. Distances of
     * 12500 m and 7500 m give 20.0 km.
     */
    private static WeekData sum(Date start, List<DKTrip> trips) {
        WeekData week = new WeekData(start);
        double safety = 0, efficiency = 0, distraction = 0, speeding = 0;
        int nSafety = 0, nEfficiency = 0, nDistraction = 0, nSpeeding = 0;
        for (DKTrip trip : trips) {
            week.tripCount++;
            week.distanceKm += trip.getDistance() / 1000;
            // Unscored trips are counted and measured but add nothing to any score or event total.
            if (trip.isUnscored()) {
                continue;
            }
            if (trip.getDKSafety() != null) {
                safety += trip.getDKSafety().getSafetyScore();
                nSafety++;
                week.acceleration += trip.getDKSafety().getNbAccel();
                week.brake += trip.getDKSafety().getNbDecel();
                week.adherence += trip.getDKSafety().getNbAdh();
            }
            if (trip.getDKEcoDriving() != null) {
                efficiency += trip.getDKEcoDriving().getScore();
                nEfficiency++;
            }
            if (trip.getDKDriverDistraction() != null) {
                distraction += trip.getDKDriverDistraction().getScore();
                nDistraction++;
            }
            if (trip.getDKSpeeding() != null) {
                speeding += trip.getDKSpeeding().getScore();
                nSpeeding++;
            }
        }
        week.safety = mean(safety, nSafety);
        week.efficiency = mean(efficiency, nEfficiency);
        week.phoneDistraction = mean(distraction, nDistraction);
        week.speeding = mean(speeding, nSpeeding);
        return week;
    }

    public void loadWeekData(WeekDataListener listener) {
        // Builds a fresh TripManager on each call; the listener runs from inside its callback, not
        // on return.
        new TripManager().getDKTripsAsync(trips -> listener.onWeekDataLoaded(weeks(trips)));
    }

    /** The week holding the date, from the trips of one logbook status (-1: all). */
    public WeekData loadOneWeek(Date date, int logbookStatus) {
        // A trip belongs here only if weekStart of its end date equals this start, the same key
        // that weeks uses.
        Date start = weekStart(date);
        List<DKTrip> trips = new ArrayList<>();
        for (DKTrip trip : new TripManager().getDKTrips()) {
            if (trip.getEndDate() != null && weekStart(trip.getEndDate()).equals(start)
                    && (logbookStatus < 0 || trip.getLogbookStatus() == logbookStatus)) {
                trips.add(trip);
            }
        }
        // With no matching trips, the result has tripCount 0, distance 0 and all four means null.
        return sum(start, trips);
    }
}
