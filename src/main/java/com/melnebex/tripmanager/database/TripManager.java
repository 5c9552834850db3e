/*
 * Reads synchronized trips from the trip database as DKTrip objects and filters them by mode,
 * logbook status and end date. Every query goes through read, which queries the database again
 * each time. The synchronous methods run on the caller's thread; the Async ones run on one shared
 * background thread and report on the main thread. Apart from hasTrips, every method uses the
 * filtered mode list.
 */
package com.melnebex.tripmanager.database;

import android.os.Handler;
import android.os.Looper;

import com.melnebex.drivekit.databaseutils.entity.TransportationMode;
import com.melnebex.drivekit.databaseutils.entity.TripWithRelations;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.drivekit.driverdata.model.DKTrip;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The synchronized trips, read from the SDK's database, newest first. "Filtered" keeps the
 * driving modes (unknown, car, moto, truck); unfiltered is every mode.
 */
public class TripManager {
    /**
     * One thread serves all instances, so async loads run one at a time in submission order, and
     * their results are posted in that same order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static List<TransportationMode> modes(boolean filtered) {
        List<TransportationMode> modes = new ArrayList<>();
        for (TransportationMode mode : TransportationMode.values()) {
            // Unfiltered keeps every mode; filtered drops each mode whose isAlternative is true.
            if (!filtered || !mode.isAlternative()) {
                modes.add(mode);
            }
        }
        return modes;
    }

    private static List<DKTrip> read(boolean filtered) {
        List<DKTrip> trips = new ArrayList<>();
        // The order comes from the database query; each row is converted to a Trip and wrapped in
        // a DKTrip.
        for (TripWithRelations t : DbTripAccess.INSTANCE.findTripsOrderByDateDesc(modes(filtered)).executeTrips()) {
            trips.add(new DKTrip(t.toTrip()));
        }
        return trips;
    }

    private static void async(java.util.function.Supplier<List<DKTrip>> load, TripsDataListener listener) {
        EXECUTOR.execute(() -> {
            List<DKTrip> trips = load.get();
            // Posting through the main looper lets the listener touch views. If load throws,
            // nothing is posted and the listener is never called.
            MAIN.post(() -> listener.onTripsLoaded(trips));
        });
    }

    public List<DKTrip> getDKTrips() {
        return read(true);
    }

    /**
     * Reads and converts every matching trip just to test whether the list is empty.
     */
    public boolean hasTrips(boolean filtered) {
        return !read(filtered).isEmpty();
    }

    public void getDKTripsAsync(TripsDataListener listener) {
        async(() -> read(true), listener);
    }

    public void getProItinerariesAsync(TripsDataListener listener) {
        async(() -> byStatus(1), listener);
    }

    public void getPersoItinerariesAsync(TripsDataListener listener) {
        async(() -> byStatus(2), listener);
    }

    /** The trips not sorted yet (logbook status 0) of the last dayLimit days; all of them for a negative limit. */
    public void getItinerariesByDayLimitAsync(int dayLimit, TripsDataListener listener) {
        async(() -> {
            Calendar from = Calendar.getInstance();
            // For example, a dayLimit of 7 on 10 March gives 3 March at the current time of day.
            from.add(Calendar.DAY_OF_YEAR, -dayLimit);
            List<DKTrip> trips = new ArrayList<>();
            for (DKTrip trip : byStatus(0)) {
                // A trip ending exactly at the cutoff, or with no end date, is left out unless the
                // limit is negative.
                if (dayLimit < 0 || (trip.getEndDate() != null && trip.getEndDate().after(from.getTime()))) {
                    trips.add(trip);
                }
            }
            return trips;
        }, listener);
    }

    /**
     * Filters the list that already has alternative modes removed, so alternative-mode trips never
     * appear in any status list.
     */
    private List<DKTrip> byStatus(int logbookStatus) {
        List<DKTrip> trips = new ArrayList<>();
        for (DKTrip trip : read(true)) {
            if (trip.getLogbookStatus() == logbookStatus) {
                trips.add(trip);
            }
        }
        return trips;
    }

    public Collection<? extends BaseTrip> getLastTrips(int count) {
        List<DKTrip> trips = read(true);
        // Works like ManualTripManager.getLastTrips: it returns a sublist view of a fresh list,
        // and a negative count throws.
        return trips.subList(0, Math.min(count, trips.size()));
    }

    /** Trips that ended after the date, of one logbook status (-1: any), newest or oldest first. */
    public Collection<? extends BaseTrip> getItinerariesAfterDate(Date date, int logbookStatus, boolean newestFirst) {
        List<DKTrip> trips = new ArrayList<>();
        for (DKTrip trip : read(true)) {
            if (trip.getEndDate() != null && trip.getEndDate().after(date)
                    && (logbookStatus < 0 || trip.getLogbookStatus() == logbookStatus)) {
                // The input comes newest first, so appending keeps that order, while inserting at
                // 0 reverses it to oldest first.
                trips.add(newestFirst ? trips.size() : 0, trip);
            }
        }
        return trips;
    }

    public Collection<? extends BaseTrip> getItinerariesBeforeDate(Date date) {
        List<DKTrip> trips = new ArrayList<>();
        for (DKTrip trip : read(true)) {
            // Strictly before: a trip ending exactly at the date, or with no end date, is skipped,
            // and trips of any logbook status pass.
            if (trip.getEndDate() != null && trip.getEndDate().before(date)) {
                trips.add(trip);
            }
        }
        return trips;
    }
}
