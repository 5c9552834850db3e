/*
 * Computes a timeline of trip scores per period for subclasses to show. loadTimeline loads all
 * trips asynchronously and lists each week or month start, from the period of the last trip in the
 * loaded list up to the current period. For each period with scored trips, it keeps the period's
 * position and the seven values from scoresOf, then posts to dataObserver whether any period has
 * data. The getters return the live lists, which each load clears and refills, so readers should
 * fetch them after the observer fires.
 */
package com.melnebex.view.home.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.database.TripManager;
import com.melnebex.tripmanager.loader.WeekDataLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The timeline of the trips by week or by month: every period from the first trip's to now
 * (dates), the positions of the periods with trips (index) and, for each, the scores in the
 * order of the timeline tabs' values: safety, accelerations, brakings, adherence, efficiency,
 * phone distraction, speeding (0 where the period has no score).
 */
public abstract class TimelineBaseFragment extends Fragment {
    /**
     * Set to true when the latest load found at least one period with scores, and false otherwise,
     * including when there are no trips at all.
     */
    private final MutableLiveData<Boolean> dataObserver = new MutableLiveData<>();
    /**
     * One start per period, oldest first and with no gaps, so periods without trips are listed
     * too.
     */
    private final List<Date> dates = new ArrayList<>();
    /**
     * Positions in dates of the periods that have scores, ascending. index and scores run in step,
     * so scores.get(k) belongs to dates.get(index.get(k)).
     */
    private final List<Integer> index = new ArrayList<>();
    private final List<Double[]> scores = new ArrayList<>();
    /**
     * Set by loadTimeline and read by periodStart and the load callback. It decides both how dates
     * are cut into periods and whether a callback is stale.
     */
    private boolean monthly;

    public LiveData<Boolean> getDataObserver() {
        return dataObserver;
    }

    public List<Date> getDates() {
        return dates;
    }

    public List<Integer> getIndex() {
        return index;
    }

    public List<Double[]> getScores() {
        return scores;
    }

    /** Every logbook status. */
    public int getLogbookStatus() {
        return -1;
    }

    /**
     * Truncates a date to the start of its period: the week start from WeekDataLoader, or midnight
     * on the first of the month in the default time zone. Both the period list and each trip's
     * grouping go through here, so they match only because they are cut the same way.
     */
    private Date periodStart(Date date) {
        if (!monthly) {
            return WeekDataLoader.weekStart(date);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Loads the trips and computes the timeline by month (true) or by week, then tells the tabs. */
    protected void loadTimeline(boolean monthly) {
        // Stored before the async load, so that when the unit changes again the older callback
        // sees the mismatch.
        this.monthly = monthly;
        new TripManager().getDKTripsAsync(trips -> {
            // Example: a weekly load is followed at once by a monthly one. When the weekly result
            // arrives, monthly is already true, so it returns without touching the lists, and only
            // the monthly result is published.
            if (this.monthly != monthly) {
                return;
            }
            // The three lists are cleared together, so a load that finds no trips leaves them
            // empty and posts false.
            dates.clear();
            index.clear();
            scores.clear();
            if (!trips.isEmpty()) {
                Calendar calendar = Calendar.getInstance();
                // The first period is the one holding the end date of the trip at the end of the
                // list.
                calendar.setTime(periodStart(trips.get(trips.size() - 1).getEndDate()));
                Date last = periodStart(new Date());
                // Adds period starts up to and including the current period. If the last trip was
                // three weeks back in weekly mode, this yields four dates.
                while (!calendar.getTime().after(last)) {
                    dates.add(calendar.getTime());
                    // Calendar.add steps by whole months or weeks, so each new start stays on a
                    // period boundary.
                    calendar.add(monthly ? Calendar.MONTH : Calendar.WEEK_OF_YEAR, 1);
                }
                // Each period is checked against every trip, so the work grows with periods times
                // trips.
                for (int i = 0; i < dates.size(); i++) {
                    Double[] periodScores = scoresOf(trips, dates.get(i));
                    if (periodScores != null) {
                        index.add(i);
                        scores.add(periodScores);
                    }
                }
            }
            // LiveData.setValue works only on the main thread, so this callback must be delivered
            // there.
            dataObserver.setValue(!index.isEmpty());
        });
    }

    /**
     * Returns null when no scored trip with an end date falls in the period beginning at start,
     * and that period then gets no index entry.
     */
    private Double[] scoresOf(List<DKTrip> trips, Date start) {
        List<DKTrip> inPeriod = new ArrayList<>();
        for (DKTrip trip : trips) {
            if (trip.getEndDate() != null && periodStart(trip.getEndDate()).equals(start) && !trip.isUnscored()) {
                inPeriod.add(trip);
            }
        }
        if (inPeriod.isEmpty()) {
            return null;
        }
        // One sum and one count per slot. The count lets an empty slot give 0 instead of dividing
        // by zero, and keeps trips without safety data out of the safety mean.
        double[] sums = new double[7];
        int[] counts = new int[7];
        for (DKTrip trip : inPeriod) {
            if (trip.getDKSafety() != null) {
                add(sums, counts, 0, trip.getDKSafety().getSafetyScore());
                add(sums, counts, 1, trip.getDKSafety().getNbAccel());
                add(sums, counts, 2, trip.getDKSafety().getNbDecel());
                add(sums, counts, 3, trip.getDKSafety().getNbAdh());
            }
            // Eco-driving, distraction and speeding each count only the trips that carry that
            // part, so their means can cover different trips.
            if (trip.getDKEcoDriving() != null) add(sums, counts, 4, trip.getDKEcoDriving().getScore());
            if (trip.getDKDriverDistraction() != null) add(sums, counts, 5, trip.getDKDriverDistraction().getScore());
            if (trip.getDKSpeeding() != null) add(sums, counts, 6, trip.getDKSpeeding().getScore());
        }
        Double[] result = new Double[7];
        // Example: safety scores 8 and 6 with 3 and 2 accelerations give slot 0 = 7 and slot 1 =
        // 5. A slot that no trip filled gives 0.0.
        for (int i = 0; i < 7; i++) {
            // scores are means, event counts are totals
            result[i] = counts[i] == 0 ? 0.0 : (i >= 1 && i <= 3 ? sums[i] : sums[i] / counts[i]);
        }
        return result;
    }

    private static void add(double[] sums, int[] counts, int i, double value) {
        sums[i] += value;
        counts[i]++;
    }
}
