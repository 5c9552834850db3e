/*
 * Filters and counts trips by calendar fields of their end dates, in the default time zone. Both
 * methods skip trips without an end date.
 */
package com.melnebex.utils;

import com.melnebex.tripmanager.model.itinerary.BaseTrip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TripsUtils {

    /** The trips that ended in the month (1 to 12) of the year. */
    public static List<BaseTrip> getTripsByMonthAndYear(int month, int year, List<BaseTrip> trips) {
        List<BaseTrip> result = new ArrayList<>();
        // One Calendar is reused for every trip, since setTime replaces its whole state.
        Calendar calendar = Calendar.getInstance();
        for (BaseTrip trip : trips) {
            if (trip.getEndDate() != null) {
                calendar.setTime(trip.getEndDate());
                // Calendar.MONTH counts from 0, so a March end date gives 2, and 2 + 1 matches
                // month 3.
                if (calendar.get(Calendar.MONTH) + 1 == month && calendar.get(Calendar.YEAR) == year) {
                    result.add(trip);
                }
            }
        }
        return result;
    }

    /** The number of distinct days on which the trips ended. */
    public static int getTotalActiveDays(List<BaseTrip> trips) {
        Set<Integer> days = new HashSet<>();
        Calendar calendar = Calendar.getInstance();
        for (BaseTrip trip : trips) {
            if (trip.getEndDate() != null) {
                calendar.setTime(trip.getEndDate());
                // The key is year times 1000 plus the day of the year, which is unique because the
                // day of the year is at most 366; for day 36 of year Y, the key is Y*1000 + 36.
                days.add(calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR));
            }
        }
        return days.size();
    }
}
