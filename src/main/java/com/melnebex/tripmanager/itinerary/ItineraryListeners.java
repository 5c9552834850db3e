/*
 * Holds a nested export callback: an emptiness flag with a status code, or an error code.
 */
package com.melnebex.tripmanager.itinerary;

public class ItineraryListeners {

    public interface ExportTripsListener {
        void exportTrips(boolean isTripListEmpty, int statusCode);
        void error(int statusCode);
    }
}
