/*
 * Turns the hand-entered trips in the trip database into BaseTrip objects, the same supertype that
 * TripManager's trip lists are returned as. Each call reads the database again on the calling
 * thread, and getLastTrips builds on getManualTrips.
 */
package com.melnebex.tripmanager.database;

import com.melnebex.drivekit.databaseutils.entity.InformationData;
import com.melnebex.drivekit.databaseutils.entity.ManualTrip;
import com.melnebex.drivekit.dbtripaccess.DbTripAccess;
import com.melnebex.tripmanager.model.itinerary.BaseTrip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/** The trips entered by hand, read from the SDK's database, newest first. */
public class ManualTripManager {

    public Collection<? extends BaseTrip> getManualTrips() {
        List<BaseTrip> trips = new ArrayList<>();
        for (ManualTrip manualTrip : DbTripAccess.INSTANCE.findManualTripsOrderByDate(false).execute()) {
            trips.add(new ManualBaseTrip(manualTrip));
        }
        return trips;
    }

    public Collection<? extends BaseTrip> getLastTrips(int count) {
        List<BaseTrip> trips = new ArrayList<>(getManualTrips());
        // A view onto a copy: a count larger than the list returns the whole list, while a
        // negative count throws.
        return trips.subList(0, Math.min(count, trips.size()));
    }

    /** A manual trip's information (duration in seconds, distance in metres) as a BaseTrip. */
    static class ManualBaseTrip extends BaseTrip {
        ManualBaseTrip(ManualTrip manualTrip) {
            itinId = manualTrip.getTripId();
            // Marks the trip as manual; without information data, only the id and this flag are
            // set.
            manual = true;
            InformationData info = manualTrip.getInformationData();
            if (info != null) {
                duration = info.getDuration();
                distance = info.getDistance();
                Date start = info.getStartDate();
                // The end time is the start plus the duration, so 3600 s after 09:00 gives 10:00;
                // the long cast drops fractions of a millisecond.
                endDate = start == null ? null : new Date(start.getTime() + (long) (duration * 1000));
                departureAddress = info.getDepartureAddress();
                departureCity = info.getDepartureCity();
                arrivalAddress = info.getArrivalAddress();
                arrivalCity = info.getArrivalCity();
                departureLatitude = info.getDepartureLatitude();
                departureLongitude = info.getDepartureLongitude();
                arrivalLatitude = info.getArrivalLatitude();
                arrivalLongitude = info.getArrivalLongitude();
            }
        }
    }
}
